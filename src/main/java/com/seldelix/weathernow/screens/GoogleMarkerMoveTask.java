/*
 * Moves the marker to the given coordinates, centers the camera there at zoom 6, makes the marker
 * visible and titles it with the weather's name.
 */
package com.seldelix.weathernow.screens;

import android.graphics.PointF;

import ada.log.Logger;

import com.seldelix.weathernow.gamedata.WeatherData;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

class GoogleMarkerMoveTask implements Runnable
{
	final GoogleCityMap screen;
	final PointF position;
	final boolean animate;
	final WeatherData data;
	
	GoogleMarkerMoveTask(GoogleCityMap screen, PointF position, boolean animate,
			WeatherData data)
	{
		this.screen = screen;
		this.position = position;
		this.animate = animate;
		this.data = data;
	}
	
	@Override
	public void run()
	{
		try
		{
			// position.x holds the latitude and position.y the longitude.
			double latitude = position.x;
			double longitude = position.y;
			
			screen.marker.setPosition(new LatLng(latitude, longitude));
        
			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
					new LatLng(latitude, longitude), 6);
	        if(animate)
	        {
	        	// With animate true the camera moves in 1 ms, close to a jump; otherwise the
	        	// default animation runs.
	        	screen.map.animateCamera(cameraUpdate, 1, null);
	        }
	        else
	        {
	        	screen.map.animateCamera(cameraUpdate);
	        }

	        screen.marker.setAlpha(1);
	        screen.marker.setVisible(true);

	        // The info window is closed so the fade listener can reopen it showing the new title.
	        screen.marker.hideInfoWindow();
	        if(data != null)
	        {
	        	String markerTitle = data.getName();
	        	screen.marker.setTitle(markerTitle);
	        }
		}
		catch(Exception e)
		{
			// Failures such as a null marker or map are logged with an empty message and not
			// rethrown.
			Logger.logError("");
		}
	}
}
