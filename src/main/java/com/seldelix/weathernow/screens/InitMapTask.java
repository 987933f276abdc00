package com.seldelix.weathernow.screens;

class InitMapTask implements Runnable
{
	final AmazonCityMap screen;
	
	InitMapTask(AmazonCityMap screen)
	{
		this.screen = screen;
	}
	
	@Override
	public void run()
	{
		// Hands this screen to the fragment. map stays null until AmazonCityMap.onMapReady(MapWrapper) is called.
		screen.mapFragment.getMapAsync(screen);
	}
}
