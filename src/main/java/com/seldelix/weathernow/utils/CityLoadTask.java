/*
 * Runs one city lookup on the AsyncTask background thread and publishes the result through shared
 * AppState fields. onPreExecute sets cityLoadRunning, and doInBackground calls the static
 * CityDatabaseHelper.instance with the single argument. onPostExecute clears the flag, stores a
 * copy of the list in AppState.pendingCities and refreshes the search screen. Nearby loads also
 * dismiss the progress indicator and call handleRunClick.
 */
package com.seldelix.weathernow.utils;

import android.os.AsyncTask;

import ada.log.Logger;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.RootLayout;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.screens.ScreenSearch;

class CityLoadTask extends AsyncTask<String, Void, Void>{

	final CityDatabaseHelper owner;
	/**
	 * Set by startLoad before execute and chooses between the nearby and the by-name lookup.
	 */
	boolean nearby=false;

	/**
	 * Stays null when the lookup throws.
	 */
	ForecastList result;

	CityLoadTask(CityDatabaseHelper owner)
	{
		this.owner = owner;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		AppState.cityLoadRunning = true;
		Logger.info("DataBaseHelperBG onPreExecute");
	}

	@Override
	protected Void doInBackground(String... arg0)
	{
		try
		{
			if (nearby)
			{
				result = CityDatabaseHelper.instance.listCitiesOrderedBy(arg0[0]);
			}
			else
			{
				result = CityDatabaseHelper.instance.findCitiesByName(arg0[0]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			RootActivity activity = WeatherApp.getActivity();
			if(activity != null)
			{
				Alerts.showMessageOnMainThread("Error database", "Please reinstall application and try again", activity);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		AppState.cityLoadRunning = false;
		// A null result becomes an empty list, so pendingCities always holds a list after a load
		// completes.
		if(this.result == null)
			AppState.pendingCities = new ForecastList();
		else
			AppState.pendingCities = (ForecastList) this.result.clone();

		ScreenSearch.refreshAdapter();
		if (nearby)
		{
			Alerts.dismissProgressOnMainThread();
			RootLayout.handleRunClick();
		}
		Logger.info("DataBaseHelperBG onPostExecute");
	}
}
