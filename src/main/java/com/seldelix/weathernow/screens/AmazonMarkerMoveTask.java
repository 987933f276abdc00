/*
 * Places the marker at the given coordinates, centers the camera on them at zoom 4 and makes the
 * marker visible with the weather's name as its title.
 */
package com.seldelix.weathernow.screens;

import android.graphics.PointF;

import ada.log.Logger;

import com.amazon.geo.mapsv2.model.LatLng;
import com.seldelix.weathernow.gamedata.WeatherData;

class AmazonMarkerMoveTask implements Runnable
{
	final AmazonCityMap screen;
	final PointF position;
	final boolean animate;
	final WeatherData data;
	
	AmazonMarkerMoveTask(AmazonCityMap screen, PointF position, boolean animate,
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
        
			com.amazon.geo.mapsv2.CameraUpdate cameraUpdate = com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(
					new LatLng(latitude, longitude), 4.0F);
	        if(animate)
	        {
	        	// With animate true the move lasts 1 ms, so it is close to a jump; otherwise the
	        	// map's default animation is used.
	        	screen.map.animateCamera(cameraUpdate, 1, null);
	        }
	        else
	        {
	        	screen.map.animateCamera(cameraUpdate);
	        }

	        screen.marker.setAlpha(1.0F);
	        screen.marker.setVisible(true);

	        // The window is closed so that the fade listener reopens it with the new title; any
	        // exception, such as a null marker or map, is logged.
	        screen.marker.hideInfoWindow();
	        if(data != null)
	        {
	        	String markerTitle = data.getName();
	        	screen.marker.setTitle(markerTitle);
	        }
		}
		catch(Exception e)
		{
			Logger.logError("");
		}
	}
}
