/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.LatLng). */
package com.google.android.gms.maps.model;

/**
 * A point in degrees.
 */
public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		// Real LatLng clamps latitude and wraps longitude; this stub keeps both as given.
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
