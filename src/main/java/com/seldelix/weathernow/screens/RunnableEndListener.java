/*
 * Runs an optional action when an animation ends, which includes a cancelled animation, and skips
 * a null action; showOverlay uses it to signal that a fade-in has finished.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class RunnableEndListener extends AnimatorListenerAdapter {

    final Runnable endAction;

    RunnableEndListener(final Runnable end) {
        endAction = end;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (endAction != null) {
            endAction.run();
        }
    }
}
