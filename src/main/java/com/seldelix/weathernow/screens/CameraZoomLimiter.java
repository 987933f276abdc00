package com.seldelix.weathernow.screens;

import com.amazon.geo.mapsv2.model.CameraPosition;

class CameraZoomLimiter implements com.amazon.geo.mapsv2.d {

	final AmazonSearchMapManager	owner;

	public CameraZoomLimiter(AmazonSearchMapManager owner) {
		this.owner = owner;
	}

	@Override
	public void a(CameraPosition position) {
		// Any position.d above 20 is reset to exactly 20, and 20 does not trigger the reset again.
		if (position.d > 20) {
			com.amazon.geo.mapsv2.o zoom = com.amazon.geo.mapsv2.p.a(20f);
			owner.map.a(zoom);
		}
	}
}
