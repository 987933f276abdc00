/*
 * Fetches fresh weather for one city on a background thread started by WeatherNow_Service. It gets
 * a request URL from InfoLib using the city's last update time and reads the answer as UTF-8 text.
 * InfoLib.updateWeather applies that text to the city object, the city list holding that object is
 * saved, and the service is asked to redraw its notification. Timeouts and other I/O failures end
 * the task with no retry and no redraw.
 */
package com.seldelix.weathernow.notification;

import ada.log.Logger;
import weather.Info.InfoLib;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

class WeatherFetchTask implements Runnable
{
	@Override
	public void run()
	{

		InputStream anInputStream = null;
		HttpURLConnection urlConnection = null;

		try
		{

			String updateTime = city.getLastUpdateCurrent();
			// A city that was never updated sends "0" as its time.
			if (updateTime == null)
				updateTime = "0";

			String url = InfoLib.checkUpdateN(cityId, updateTime);
			// An "upd" answer, in any case, ends the task before a connection is opened.
			if (url != null && url.equalsIgnoreCase("upd"))
				return;

			urlConnection = (HttpURLConnection) new URL(url).openConnection();
			urlConnection.setRequestMethod("GET");
			// Connecting and each wait for the answer's bytes are bounded, at 5 s.
			urlConnection.setConnectTimeout(5000);
			urlConnection.setReadTimeout(5000);
			urlConnection.connect();
			anInputStream = urlConnection.getInputStream();

			BufferedReader r = new BufferedReader(new InputStreamReader(anInputStream, "UTF-8"));
			final StringBuilder total = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null)
			{
				// Lines are joined with nothing between them, so line breaks are lost.
				total.append(line);
			}
			Logger.debug("WeatherNow_Service get data:" + cityId);
			InfoLib.updateWeather(city, total.toString(), null, false, true);
			CityStore.saveCities(notifier, cities);

			if (anInputStream != null)
			{
				anInputStream.close();
			}

			// Runs after saving, because updateNotification reloads the cities from CityStore and
			// would otherwise show the old values.
			this.owner.updateNotification();

		}
		catch (SocketTimeoutException aClientException)
		{
		}
		catch (IOException anIoe)
		{
		}
		finally
		{
			// Releases the connection and its stream when reading fails too.
			if (urlConnection != null)
				urlConnection.disconnect();
		}

	}

	WeatherFetchTask(WeatherNow_Service owner, WeatherData data, String cityId, WeatherNow_Service notifier,
		ForecastList cities){
		this.owner = owner;
		this.city = data;
		this.cityId = cityId;
		this.notifier = notifier;
		this.cities = cities;
	}

	final WeatherData city;
	final String cityId;
	final WeatherNow_Service notifier;
	final ForecastList cities;
	final WeatherNow_Service owner;
}
