/*
 * Opens the marker's info window partway through the countdown from showWeatherMarker and closes
 * it at the end.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;

import ada.log.Logger;

class AmazonMarkerFadeListener implements ValueAnimator.AnimatorUpdateListener
{
	final AmazonCityMap screen;
	
	AmazonMarkerFadeListener(AmazonCityMap screen)
	{
		this.screen = screen;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation)
	{
		int resultInt = (Integer)animation.getAnimatedValue();
		
		// Values 500 to 0 become 5 to 0: 250 gives 2.5 and shows the window, 10 gives 0.1 and
		// hides it.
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
			// A null marker, as after removeMapFragment, throws above and is only logged.
			Logger.logError("");
		}
	}
}
