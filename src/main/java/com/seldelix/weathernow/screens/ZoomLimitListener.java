/*
 * Camera listener installed by GoogleSearchMapManager.onMapReady when location is unavailable. Any
 * zoom above 20 is animated back to 20, and because 20 is not above the limit, the correction's
 * own camera change does not trigger it again.
 */
package com.seldelix.weathernow.screens;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;

class ZoomLimitListener implements OnCameraChangeListener {

	final GoogleSearchMapManager	owner;

	public ZoomLimitListener(GoogleSearchMapManager owner) {
		this.owner = owner;
	}

	public void onCameraChange(CameraPosition position) {
		if (position.zoom > 20) {
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(20);
			owner.map.animateCamera(zoom);
		}
	}
}
