/*
 * Both methods accept their arguments and have empty bodies; RootActivity.send forwards to send.
 */
package com.seldelix.weathernow;

import android.content.Context;

public final class Tracker {
	public static synchronized void init(final Context context) {
	}

	public static void send(final String s, final String s2, final String s3) {
	}
}
