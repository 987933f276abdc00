/*
 * Carries a title, message and activity to the main thread, where run shows the Ok-only message
 * dialog through Alerts.showMessage.
 */
package com.seldelix.weathernow.utils;

import android.app.Activity;

final class ShowMessageTask implements Runnable {

	final String title;
	final String message;
	final Activity activity;

	ShowMessageTask (String title, String message, Activity activity) {
		this.title = title;
		this.message = message;
		this.activity = activity;
	}

	@Override public void run () {
		Alerts.showMessage(title, message, activity);
	}

}
