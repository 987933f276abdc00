/*
 * Finishes a panel's hide animation. It clears the panel's animator reference, hides the GL view
 * container when asked, and detaches the panel from its parent. It then runs the caller's end
 * action, lowers the shared AnimatedScreen.activeAnimations count under the class lock, and
 * requests garbage collection.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

final class PanelHideAnimatorListener extends AnimatorListenerAdapter {

	final boolean		hideGlView;
	final Runnable		endAction;
	final AnimatedScreen	panel;

	public PanelHideAnimatorListener(final AnimatedScreen panel, final boolean hideGlView, final Runnable endAction) {
		this.panel = panel;
		this.hideGlView = hideGlView;
		this.endAction = endAction;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		panel.animator = null;
		if (hideGlView) {
			RelativeLayout glViewParent = (RelativeLayout) WeatherApp.getActivity().findViewById(R.id.gl_view_parent);
			glViewParent.setVisibility(View.GONE);
		}
		if (panel != null) {
			((ViewManager) panel.getParent()).removeView(panel);
		}
		// The end action runs after the panel has been removed, so it sees the panel already gone
		// from the layout.
		if (endAction != null) {
			endAction.run();
		}
		synchronized (AnimatedScreen.class) {
			AnimatedScreen.activeAnimations--;
		}
		WeatherUtils.runGarbageCollection();
	}
}
