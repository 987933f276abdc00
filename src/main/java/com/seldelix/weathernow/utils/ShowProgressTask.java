/*
 * Holds the progress title, message and activity for posting from a worker thread; run calls
 * Alerts.showProgress on the main thread.
 */
package com.seldelix.weathernow.utils;

import android.app.Activity;

final class ShowProgressTask implements Runnable {

	final String title;
	final String message;
	final Activity activity;

	ShowProgressTask (String title, String message, Activity activity) {
		this.title = title;
		this.message = message;
		this.activity = activity;
	}

	@Override public void run () {
		Alerts.showProgress(title, message, activity);
	}

}
