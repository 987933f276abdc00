/*
 * Click listener that does nothing; attaching it makes a view clickable while its taps have no
 * effect.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final ScreenSettings screen;

	public NoOpClickListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onClick(View arg0) {
		// Do nothing
	}
}
