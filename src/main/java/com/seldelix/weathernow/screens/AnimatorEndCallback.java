/*
 * When an animation ends, clears the screen's animator, can restore continuous GL rendering, runs
 * an optional action and then lowers the shared count of active animations.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.opengl.GLSurfaceView;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.render.GlViewManager;

final class AnimatorEndCallback extends AnimatorListenerAdapter {
    final RelativeLayout layout;
    final boolean resetRenderMode;
    final Runnable endAction;

    AnimatorEndCallback(RelativeLayout layout, boolean resetRenderMode, Runnable endAction) {
        this.layout = layout;
        this.resetRenderMode = resetRenderMode;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        ((AnimatedScreen)layout).animator = null;
        if (resetRenderMode)
            GlViewManager.applyRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        if (endAction != null)
            endAction.run();

        // The count is shared across screens, so it is changed under the class lock, and only
        // after endAction has run.
        synchronized (AnimatedScreen.class)
        {
            --AnimatedScreen.activeAnimations;
        }
    }
}
