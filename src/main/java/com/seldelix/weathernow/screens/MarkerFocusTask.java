/*
 * Runnable posted by AmazonSearchMapManager.focusMarker. It shows the marker with its info window
 * closed and animates the camera to the requested point at zoom 10 over 200 ms. It then hands
 * itself to CameraAnimationCallback, which opens the info window when the animation finishes.
 */
package com.seldelix.weathernow.screens;

import com.amazon.geo.mapsv2.model.LatLng;

class MarkerFocusTask implements Runnable {

	final AmazonSearchMapManager			owner;
	final float								lat, lng;
	final com.amazon.geo.mapsv2.model.Marker	marker;

	public MarkerFocusTask(AmazonSearchMapManager owner, float lat, float lng, com.amazon.geo.mapsv2.model.Marker marker) {
		this.owner = owner;
		this.lat = lat;
		this.lng = lng;
		this.marker = marker;
	}

	public void run() {
		com.amazon.geo.mapsv2.CameraUpdate cu = com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 10);
		marker.setVisible(true);
		marker.hideInfoWindow();
		owner.map.animateCamera(cu, 200, new CameraAnimationCallback(this));
	}
}
