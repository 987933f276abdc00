/*
 * Applies each animated Float value as the alpha of RootLayout.runRoot and then requests a new
 * layout pass.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;

final class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	@Override
	public void onAnimationUpdate(final ValueAnimator valueAnimator) {
		RootLayout.runRoot.setAlpha((Float)valueAnimator.getAnimatedValue());
		RootLayout.runRoot.requestLayout();
	}
}
