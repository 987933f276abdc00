/*
 * Runnable posted by GoogleSearchMapManager.focusMarker. It makes the marker visible with its info
 * window closed and animates the camera to the requested point at zoom 10 over 200 ms.
 * MarkerInfoWindowCallback then opens the info window when the animation finishes.
 */
package com.seldelix.weathernow.screens;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

class GoogleMarkerFocusTask implements Runnable {

	final GoogleSearchMapManager	owner;
	final float						lat, lng;
	final Marker					marker;

	public GoogleMarkerFocusTask(GoogleSearchMapManager owner, float lat, float lng, Marker marker) {
		this.owner = owner;
		this.lat = lat;
		this.lng = lng;
		this.marker = marker;
	}

	public void run() {
		// The camera targets the requested coordinates, which focusMarker has checked lie within
		// 0.001 of the marker's own position.
		CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 10);
		marker.setVisible(true);
		marker.hideInfoWindow();
		owner.map.animateCamera(cu, 200, new MarkerInfoWindowCallback(this));
	}
}
