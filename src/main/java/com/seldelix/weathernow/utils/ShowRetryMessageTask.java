package com.seldelix.weathernow.utils;

import android.app.Activity;

/**
 * Carries the showMessageWithRetry arguments so the dialog is built on the main thread.
 */
final class ShowRetryMessageTask implements Runnable {

	final String title;
	final String message;
	final Activity activity;

	ShowRetryMessageTask (String title, String message, Activity activity) {
		this.title = title;
		this.message = message;
		this.activity = activity;
	}

	@Override public void run () {
		Alerts.showMessageWithRetry(title, message, activity);
	}

}
