package com.seldelix.weathernow.screens;

import com.amazon.geo.mapsv2.model.CameraPosition;

/**
 * Registered in AmazonCityMap.onMapReady(MapWrapper). Its limit of 4 matches the camera target used in
 * AmazonMarkerMoveTask.
 */
class AmazonZoomLimiter implements com.amazon.geo.mapsv2.CameraChangeListener
{
	final AmazonCityMap screen;
	
	AmazonZoomLimiter(AmazonCityMap screen)
	{
		this.screen = screen;		
	}
	
	// Keeps the zoom level from going past 4
	@Override
	public void onCameraChange(CameraPosition pos)
	{
		if(pos.zoom > 4)
		{
			screen.map.animateCamera(com.amazon.geo.mapsv2.CameraUpdateFactory.zoomTo(4.0F));
		}
	}
}
