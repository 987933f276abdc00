/*
 * Routes a downloaded weather body either to a message dialog or into the stored data of the saved
 * city it belongs to. A body starting with a "message" key is shown to the user. Other bodies are
 * checked for an "error" key, then applied by update type: a detailed-current prefix, a 15-day
 * prefix, or both. The target city is the saved city whose id ends the update type string. The
 * static parsing flag gates all of this.
 */
package com.seldelix.weathernow.gamedata;

import weather.Info.InfoLib;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.Alerts;

import org.json.JSONException;
import org.json.JSONObject;

import ada.log.Logger;

public class WeatherResponseParser {
	
	/**
	 * While true, parseResponse returns without doing anything; it is set true after a message
	 * body has been handled.
	 */
	public static boolean parsing = false;


	/**
	 * Synchronized, so two finished fetch tasks cannot apply their responses at the same time.
	 */
	public static synchronized void parseResponse(String weather, String updateType) {
		if (!parsing) {
			if (weather.startsWith("{\"message\":")) {
				try {
					JSONObject obj = new JSONObject(weather);
					// A message body that also carries "error" is dropped without a dialog.
					if (obj.has("error")) {
						parsing = false;
						return;
					}
					String message = obj.getString("message");
                    Alerts.showMessageWithUpdateOnMainThread(WeatherApp.getActivity(), null, message);
				} catch (JSONException jsonex) {
					jsonex.printStackTrace();
					Logger.error("ParserData parserDataAt ", jsonex);
					parsing = false;
				}
				// Runs after the try block, so it is reached even when the JSON failed to parse.
				parsing = true;
            } else {

                try {
                    JSONObject obj = new JSONObject(weather);
                    if (obj.has("error")) {
                        parsing = false;
                        return;
                    }
                } catch (JSONException jsonex) {
                    jsonex.printStackTrace();
                    Logger.error("ParserData parserDataAt ", jsonex);
                    parsing = false;
                }
                // The two prefix checks are independent, so an update type that matched both would
                // apply the body twice.
                if (updateType.startsWith(InfoLib.UPDATE_DETAILED)) {
                    applyCurrentUpdate(weather, updateType);
                }
                if (updateType.startsWith(InfoLib.UPDATE_EXPANDED_15)) {
                    applyForecast15Update(weather, updateType);
                }
			}
		}
	}

	private static void applyForecast15Update(String weather, String updateType) {
		WeatherData wd = null;
		for (WeatherData d : AppState.savedCities) {
			// The first saved city whose id ends the update type wins; if none matches, the
			// response is dropped.
			if (updateType.endsWith(d.getCityId())) {
				wd = d;
				break;
			}
		}
		if (wd != null) {
			wd.clearForecast15UpdateStatus();
			InfoLib.updateWeather(wd, weather, updateType, true, true);
		}

	}

	private static void applyCurrentUpdate(String weather, String updateType) {
		WeatherData wd = null;
		for (WeatherData d : AppState.savedCities) {
			if (updateType.endsWith(d.getCityId())) {
				wd = d;
				break;
			}
		}
		if (wd != null) {
			wd.clearCurrentUpdateStatus();
			InfoLib.updateWeather(wd, weather, updateType, false, true);
		}

	}

}
