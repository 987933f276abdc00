/*
 * Removes an overlay from its parent when its fade-out animation ends, then runs the end action.
 * The action runs only after a removal, so an overlay without a parent is just logged and its
 * action is skipped. A null overlay or a null action is ignored.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewManager;

import ada.log.Logger;

final class OverlayRemoveListener extends AnimatorListenerAdapter {

    final OverlayView overlay;
    final Runnable endAction;

    OverlayRemoveListener(final OverlayView layout, final Runnable end) {
        overlay = layout;
        endAction = end;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        if (overlay != null) {
            ViewManager p = (ViewManager) overlay.getParent();

            if (p != null) {
                p.removeView(overlay);

                if (endAction != null) {
                    endAction.run();
                }
            } else {
                Logger.log("parent null");
            }
        }
    }
}
