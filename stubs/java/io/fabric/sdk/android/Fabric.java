/* Stand-in for Fabric (io.fabric.sdk.android.Fabric), the crash-reporting SDK's start call. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting is not available here: with() starts nothing, sends nothing and never throws.
 * It only notes that it was called.
 */
public final class Fabric {

	private static volatile boolean initialized = false;

	private Fabric() {
	}

	public static void with(Context context, Kit... kits) {
		initialized = true;
		Log.i("Fabric", "crash reporting stand-in: nothing started (" + kits.length + " kit(s))");
	}

	/** True once with() has been called in this process. */
	public static boolean isInitialized() {
		return initialized;
	}
}
