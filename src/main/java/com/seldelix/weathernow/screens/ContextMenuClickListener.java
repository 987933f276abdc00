/*
 * Opens the context menu of whichever view was clicked, so a plain tap shows the menu a long press
 * would.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

class ContextMenuClickListener implements View.OnClickListener {

	final ScreenSettings	screen;

	public ContextMenuClickListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		v.showContextMenu();
	}
}
