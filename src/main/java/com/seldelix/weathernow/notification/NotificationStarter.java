/*
 * Static helpers that start WeatherNow_Service from the app's current activity, which then redraws
 * or removes the ongoing weather notification. startServiceToDelete adds a "key_delete_id" extra,
 * which makes the service clear the stored city and cancel the notification whatever id is given.
 * selectCity stores the chosen city id first.
 */
package com.seldelix.weathernow.notification;

import android.content.Intent;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.SettingsStore;

public class NotificationStarter
{
	static public void startServiceToDelete(String aCityId){
		Intent aDeleteIntent = new Intent(WeatherApp.getActivity(),
				WeatherNow_Service.class);
		aDeleteIntent.putExtra("key_delete_id", aCityId);
		WeatherApp.getActivity().startService(aDeleteIntent);	
	}
	
	static public void startService(){
		Intent i = new Intent(WeatherApp.getActivity(), WeatherNow_Service.class);
		WeatherApp.getActivity().startService(i);	
	}
	
	static public void selectCity(final WeatherData aWeatherData){
		
		// With no data the stored id is kept, and the service starts only if an id is already
		// stored.
		if (aWeatherData == null) {
			String anId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
			if (anId != null)
			{
				WeatherApp.getActivity().startService(
						new Intent(WeatherApp.getActivity(), WeatherNow_Service.class));
			}
		} else {
			String aCityId = aWeatherData.getCityId();
			SettingsStore.setWidgetCityId(WeatherApp.getActivity(), aCityId);

			Intent i = new Intent(WeatherApp.getActivity(), WeatherNow_Service.class);
			WeatherApp.getActivity().startService(i);
		}
	}
}
