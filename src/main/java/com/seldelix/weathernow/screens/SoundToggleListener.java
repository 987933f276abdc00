/*
 * Checkbox listener that saves the sound on/off choice through SettingsStore, using the app's
 * current activity, each time the box changes.
 */
package com.seldelix.weathernow.screens;

import android.widget.CompoundButton;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.prefs.SettingsStore;

class SoundToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ScreenSettings	screen;

	public SoundToggleListener(ScreenSettings screen) {
		this.screen = screen;
	}

	/**
	 * Stores the sound setting as 1 when checked and 0 when unchecked.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The activity is fetched from WeatherApp when the box is toggled, not when the
			// listener is built.
			SettingsStore.setSound(WeatherApp.getActivity(), 1);
		}
		else {
			SettingsStore.setSound(WeatherApp.getActivity(), 0);
		}
	}
}
