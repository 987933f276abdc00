/* Stand-in for Google Play services base (com.google.android.gms.common.GoogleApiAvailability). */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Says whether Play services are on the device: they are, unless the system property
 * weathernow.playServicesMissing is "true".
 */
public class GoogleApiAvailability {

	/** System property that, set to "true", makes Play services count as missing. */
	public static final String MISSING_PROPERTY = "weathernow.playServicesMissing";

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	/** ConnectionResult.SUCCESS, or ConnectionResult.SERVICE_MISSING when the property says so. */
	public int isGooglePlayServicesAvailable(Context context) {
		// Unlike the real check, which can also report an outdated or disabled service, only these
		// two codes occur here.
		return Boolean.getBoolean(MISSING_PROPERTY) ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
	}
}
