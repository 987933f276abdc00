/* Stand-in for Google Play services Maps (com.google.android.gms.maps.CameraUpdate). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A camera move made by CameraUpdateFactory: a new target and/or a new zoom. What it leaves out
 * stays as it is.
 */
public final class CameraUpdate {

	/** New target, or null to keep the current one. */
	final LatLng target;
	/** New zoom, or NaN to keep the current one. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	/** The position this update gives when applied to the given one. */
	CameraPosition applyTo(CameraPosition current) {
		return new CameraPosition(target != null ? target : current.target,
				Float.isNaN(zoom) ? current.zoom : zoom);
	}
}
