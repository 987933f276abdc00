/* Stand-in for Google Play services location (com.google.android.gms.location.FusedLocationProviderApi). */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location provider, fed by the platform LocationManager.
 */
public final class FusedLocationProviderApi {

	FusedLocationProviderApi() {
	}

	/**
	 * The newest last known fix of all the platform's location providers, or null when none has
	 * one. Like the platform call, it needs the location permission.
	 */
	public Location getLastLocation(GoogleApiClient client) {
		// Real getLastLocation throws IllegalStateException on an unconnected client; this stub
		// never checks and reads LocationManager directly.
		LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location location = manager.getLastKnownLocation(provider);
			if ((location != null) && ((newest == null) || (location.getTime() > newest.getTime()))) {
				newest = location;
			}
		}
		return newest;
	}
}
