/*
 * When the animation it listens to ends, calls RootLayout.hideBackground; other animator events
 * are ignored.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndCallback extends AnimatorListenerAdapter {
	@Override
	public void onAnimationEnd(final Animator animator) {
		RootLayout.hideBackground();
	}
}
