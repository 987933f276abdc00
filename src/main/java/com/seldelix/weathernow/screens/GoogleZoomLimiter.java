/*
 * Caps the zoom at 6, the level GoogleMarkerMoveTask targets.
 */
package com.seldelix.weathernow.screens;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class GoogleZoomLimiter implements GoogleMap.OnCameraChangeListener
{
	final GoogleCityMap screen;
	
	GoogleZoomLimiter(GoogleCityMap screen)
	{
		this.screen = screen;
	}
	
	// Keeps the zoom level from going past 6
	@Override
	public void onCameraChange(CameraPosition pos)
	{
		// Each camera change above 6 starts an animated zoom back to exactly 6.
		if(pos.zoom > 6)
		{
			screen.map.animateCamera(CameraUpdateFactory.zoomTo(6));
		}
	}
}
