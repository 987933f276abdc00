/*
 * Shows the marker's info window partway through showWeatherMarker's countdown and hides it at the
 * end.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;

import ada.log.Logger;

class GoogleMarkerFadeListener implements ValueAnimator.AnimatorUpdateListener
{
	final GoogleCityMap screen;
	
	GoogleMarkerFadeListener(GoogleCityMap screen)
	{
		this.screen = screen;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		int resultInt = (Integer)animation.getAnimatedValue();
		
		// 500..0 becomes 5..0: 250 gives 2.5 and shows the window, 10 gives 0.1 and hides it.
		float result = resultInt / 100f;
		
		try
		{
			// Show the info window mid-animation, hide it at the end
			if((result < 4) && (result > 1))
			{
				screen.marker.showInfoWindow();
			}
			if(result <= 0.1f)
			{
				screen.marker.hideInfoWindow();
			}
		}
		catch(Exception e)
		{
			// A null marker, as after removeMapFragment, is only logged.
			Logger.logError("");
		}
	}
}
