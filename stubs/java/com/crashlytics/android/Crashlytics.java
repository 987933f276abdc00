/* Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-reporting kit. */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * The crash-reporting kit. Nothing is reported; breadcrumbs given to log() go to the
 * android.util.Log debug log only.
 */
public class Crashlytics extends Kit {

	public Crashlytics() {
	}

	/** A breadcrumb for crash reports: here only written to the debug log. Never throws. */
	public static void log(String message) {
		// Real Crashlytics keeps this text for the next crash report and leaves logcat alone; this
		// stub only writes logcat.
		Log.d("Crashlytics", String.valueOf(message));
	}
}
