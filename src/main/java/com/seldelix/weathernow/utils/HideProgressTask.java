/*
 * Runnable posted to the main thread to clear the shared progress dialog.
 */
package com.seldelix.weathernow.utils;

final class HideProgressTask implements Runnable {

	@Override public void run () {
		Alerts.dismissProgress();
	}

}
