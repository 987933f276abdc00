/*
 * Finishes a grow or shrink run started by animateProgress. After growing, the image stays visible
 * and starts the rotate animation; after shrinking, the rotation is cleared and the image is
 * removed from layout.
 */
package com.seldelix.weathernow.screens.items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class BarTextVisibilityListener extends AnimatorListenerAdapter {
    final boolean show;

    BarTextVisibilityListener(boolean show) {
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The bar is looked up afresh, so nothing happens if it was detached before the animation
        // ended.
        BarText bar = BarText.get();
        if (bar == null) return;

        if (show) {
            bar.progressBar.setVisibility(View.VISIBLE);
            bar.progressBar.startAnimation(bar.rotateAnimation);
        } else {
            bar.progressBar.clearAnimation();
            bar.progressBar.setVisibility(View.GONE);
        }
    }
}
