/*
 * Animates a layout's height: each animator frame copies the animated integer into the layout
 * params and requests a new layout pass so the change shows.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

class HomeHeightAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final ScreenHome home;
    final RelativeLayout.LayoutParams params;
    final RelativeLayout layout;

    HomeHeightAnimListener(ScreenHome scr, RelativeLayout.LayoutParams p, RelativeLayout l) {
        home = scr;
        params = p;
        layout = l;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The int cast unboxes an Integer, so the animator must produce ints
        // (ValueAnimator.ofInt); a Float value would throw ClassCastException.
        params.height = (int) valueAnimator.getAnimatedValue();
        layout.requestLayout();
    }
}
