/*
 * Runnable that, when run, sets ScreenForecast's static detailOpen flag to false.
 */
package com.seldelix.weathernow.screens;

final class ForecastResetTask implements Runnable 
{
	@Override
	public void run()
	{
		ScreenForecast.detailOpen = false;
	}
}
