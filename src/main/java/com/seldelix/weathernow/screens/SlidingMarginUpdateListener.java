/*
 * Slides a layout sideways on each frame of an integer ValueAnimator by setting its left margin to
 * minus the animated value and its right margin to plus it. The layout keeps its width while it
 * moves. When visible is true, the GL view container moves the same way and is also raised by 64
 * dp.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

final class SlidingMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final boolean			visible;
	final RelativeLayout	layout;

	public SlidingMarginUpdateListener(RelativeLayout layout, boolean visible) {
		this.layout = layout;
		this.visible = visible;
	}

	public void onAnimationUpdate(ValueAnimator animation) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		// Example: an animated value of 120 gives margins (-120, 0, 120, 0) and moves the layout
		// 120 px left. The value must be an Integer, or the casts fail.
		params.setMargins(-(Integer) animation.getAnimatedValue(), 0, (Integer) animation.getAnimatedValue(), 0);
		layout.setLayoutParams(params);
		layout.requestLayout();
		if (visible) {
			RelativeLayout glViewParent = (RelativeLayout) WeatherApp.getActivity().findViewById(R.id.gl_view_parent);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) glViewParent.getLayoutParams();
			params1.setMargins(-(Integer) animation.getAnimatedValue(),
					-(int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 64),
					(Integer) animation.getAnimatedValue(), 0);
			glViewParent.setLayoutParams(params1);
			glViewParent.requestLayout();
		}
	}
}
