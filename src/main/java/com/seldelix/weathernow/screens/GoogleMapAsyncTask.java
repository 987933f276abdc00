/*
 * Hands GoogleCityMap to getMapAsync, so onMapReady receives the map later.
 */
package com.seldelix.weathernow.screens;

class GoogleMapAsyncTask implements Runnable
{
	final GoogleCityMap screen;
	
	GoogleMapAsyncTask(GoogleCityMap screen)
	{
		this.screen = screen;
	}
	
	@Override
	public void run()
	{
		screen.mapFragment.getMapAsync(screen);
	}
}
