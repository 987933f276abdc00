/*
 * Reacts to the notification switch. Turning it on also turns the network switch on. Turning it
 * off forgets the stored widget city and asks NotificationStarter to delete its data. Both paths
 * refresh the network label.
 */
package com.seldelix.weathernow.screens;

import android.widget.CompoundButton;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.notification.NotificationStarter;
import com.seldelix.weathernow.prefs.SettingsStore;

class NotificationToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ScreenSettings	screen;

	public NotificationToggleListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			screen.networkSwitch.setChecked(true);
			ScreenSettings.refreshNetworkLabel();
		}
		else {
			String cityId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
			// A null id means no widget city is stored, so only the label is refreshed.
			if (cityId != null) {
				// Delete widget and notification data
				SettingsStore.setWidgetCityId(WeatherApp.getActivity(), null);
				NotificationStarter.startServiceToDelete(cityId);
			}
			ScreenSettings.refreshNetworkLabel();
		}
	}
}
