package com.seldelix.weathernow.screens;

import com.amazon.geo.mapsv2.model.CameraPosition;

class CameraZoomLimiter implements com.amazon.geo.mapsv2.CameraChangeListener {

	final AmazonSearchMapManager	owner;

	public CameraZoomLimiter(AmazonSearchMapManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Any position.zoom above 20 is reset to exactly 20, and 20 does not trigger the reset again.
		if (position.zoom > 20) {
			com.amazon.geo.mapsv2.CameraUpdate zoom = com.amazon.geo.mapsv2.CameraUpdateFactory.zoomTo(20f);
			owner.map.animateCamera(zoom);
		}
	}
}
