/*
 * Starts WeatherNow_Service for each broadcast this receiver gets, after logging its action, so
 * the weather notification is redrawn or removed.
 */
package com.seldelix.weathernow.notification;

import ada.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeatherNow_Broadcast extends BroadcastReceiver
{

	public WeatherNow_Broadcast()
	{

	}

	@Override
	public void onReceive(Context aContext, Intent anIntent)
	{

		Logger.debug("WeatherNow_Broadcast" + anIntent.getAction());

		Intent i = new Intent(aContext, WeatherNow_Service.class);
		aContext.startService(i);
		return;
	}

}
