/* Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdateFactory). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Makes the camera moves the map applies in animateCamera.
 */
public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Moves the camera to the given point at the given zoom. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		// Real factory methods throw until Maps is initialized; this stub works at any time.
		return new CameraUpdate(latLng, zoom);
	}

	/** Changes only the zoom; the target stays. */
	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom);
	}
}
