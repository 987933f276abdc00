/*
 * Fades an OverlayView by applying each animated float to its alpha and requesting a layout;
 * hideOverlay pairs it with OverlayRemoveListener for the fade-out.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;

final class OverlayAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final OverlayView overlay;

    OverlayAlphaListener(final OverlayView l) {
        overlay = l;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        overlay.setAlpha((Float) valueAnimator.getAnimatedValue());
        overlay.requestLayout();
    }
}
