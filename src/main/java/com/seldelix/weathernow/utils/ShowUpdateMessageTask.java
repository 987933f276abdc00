/*
 * A runnable that defers one call to Alerts.showMessageWithUpdate, holding its three arguments
 * until run.
 */
package com.seldelix.weathernow.utils;

import android.app.Activity;

/**
 * Carries the showMessageWithUpdate arguments so the dialog is built on the main thread.
 */
final class ShowUpdateMessageTask implements Runnable {

	final String title;
	final String message;
	/**
	 * Passed to the alert as given, so it must still be usable when the task runs.
	 */
	final Activity activity;

	ShowUpdateMessageTask (String title, String message, Activity activity) {
		this.title = title;
		this.message = message;
		this.activity = activity;
	}

	@Override public void run () {
		Alerts.showMessageWithUpdate(title, message, activity);
	}

}
