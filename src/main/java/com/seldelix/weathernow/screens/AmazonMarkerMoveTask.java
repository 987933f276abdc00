package com.seldelix.weathernow.screens;

import android.graphics.PointF;

import ada.log.Logger;

import com.amazon.geo.mapsv2.model.LatLng;
import com.seldelix.weathernow.gamedata.WeatherData;

/**
 * Moves the marker, sets the camera and sets the title. It runs as a posted task from
 * showWeatherMarker.
 */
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
		// Any failure is logged and dropped, including a null marker or map after
		// removeMapFragment has run.
		try
		{
			// position.x holds the latitude and position.y the longitude, so LatLng still gets the
			// latitude first despite the local names.
			double latitude = position.y;
			double longitude = position.x;
			
			screen.marker.a(new LatLng(longitude, latitude));
        
			com.amazon.geo.mapsv2.o cameraUpdate = com.amazon.geo.mapsv2.p.a(
					new LatLng(longitude, latitude), 4.0F);
	        if(animate)
	        {
	        	screen.map.a(cameraUpdate, 1, null);
	        }
	        else
	        {
	        	screen.map.a(cameraUpdate);
	        }

	        screen.marker.a(1.0F);
	        screen.marker.a(true);

	        screen.marker.c();
	        if(data != null)
	        {
	        	String markerTitle = data.getName();
	        	screen.marker.a(markerTitle);
	        }
		}
		catch(Exception e)
		{
			Logger.logError("");
		}
	}
}
