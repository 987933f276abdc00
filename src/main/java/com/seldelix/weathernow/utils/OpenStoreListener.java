/*
 * Dialog button handler that sends the user to the app's store page through WeatherUtils,
 * whichever button index is pressed.
 */
package com.seldelix.weathernow.utils;

import android.content.DialogInterface;

import com.seldelix.weathernow.WeatherApp;

final class OpenStoreListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Opens the store page for the app's current activity, not the dialog's.
		WeatherUtils.openStorePage(WeatherApp.getActivity());
	}
}
