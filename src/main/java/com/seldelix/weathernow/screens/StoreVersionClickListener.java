/*
 * Click listener on the settings screen that hands the tap to WeatherUtils to show the store
 * version.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

class StoreVersionClickListener implements View.OnClickListener {

	final ScreenSettings	screen;

	public StoreVersionClickListener(ScreenSettings screen) {
		this.screen = screen;
	}

	/**
	 * The click only shows the store version through WeatherUtils, and nothing else happens here.
	 */
	public void onClick(View arg0) {
		// The activity comes from WeatherApp at click time, not from the clicked view.
		WeatherUtils.showStoreVersion(WeatherApp.getActivity());
	}
}
