/*
 * When its animation ends, finds the run_root view in the current activity and detaches it from
 * its parent, as setScreen does for a repeated run screen.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewManager;

final class AnimationEndRemover extends AnimatorListenerAdapter {
	@Override
	public void onAnimationEnd(final Animator animator) {
		final View viewById = WeatherApp.getActivity().findViewById(R.id.run_root);
		((ViewManager)viewById.getParent()).removeView(viewById);
	}
}
