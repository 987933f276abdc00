/*
 * Forwards each menu item click to ScreenSettings.handleMenuItem and returns true, so Android
 * treats the click as consumed.
 */
package com.seldelix.weathernow.screens;

import android.view.MenuItem;

class MenuItemClickListener implements MenuItem.OnMenuItemClickListener {

	final ScreenSettings	screen;

	public MenuItemClickListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public boolean onMenuItemClick(MenuItem menu) {
		screen.handleMenuItem(menu);
		return true;
	}
}
