/*
 * Fades a RelativeLayout by applying each animated float to its alpha and requesting a layout;
 * showOverlay uses it for the fade-in.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class LayoutAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final RelativeLayout layout;

    LayoutAlphaListener(final RelativeLayout l) {
        layout = l;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The Float cast needs a float animator such as ValueAnimator.ofFloat.
        layout.setAlpha((Float) valueAnimator.getAnimatedValue());
        layout.requestLayout();
    }
}
