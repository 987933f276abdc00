package com.seldelix.weathernow.screens;

import com.amazon.geo.mapsv2.model.CameraPosition;

/**
 * Registered in AmazonCityMap.a(a_2). Its limit of 4 matches the camera target used in
 * AmazonMarkerMoveTask.
 */
class AmazonZoomLimiter implements com.amazon.geo.mapsv2.d
{
	final AmazonCityMap screen;
	
	AmazonZoomLimiter(AmazonCityMap screen)
	{
		this.screen = screen;		
	}
	
	// Keeps the zoom level from going past 4
	@Override
	public void a(CameraPosition pos)
	{
		if(pos.d > 4)
		{
			screen.map.a(com.amazon.geo.mapsv2.p.a(4.0F));
		}
	}
}
