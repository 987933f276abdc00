/*
 * Refreshes one weather widget over the network when run. InfoLib.checkUpdateW turns the city id
 * and last update time into a URL, the marker "upd", or null. "upd" draws MyWidget_2_1's message
 * bitmap. A URL is fetched, and its body is either saved as a widget notice or parsed into the
 * city, after which the cities list is saved, the widget is redrawn and WeatherNow_Service may be
 * started. The constructor only captures the objects that run later changes in place.
 */
package com.seldelix.weathernow.widget;

import weather.Info.InfoLib;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.notification.WeatherNow_Service;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class Widget2_1UpdateTask implements Runnable {
	final com.seldelix.weathernow.gamedata.WeatherData city;
	final Context context;
    final int widgetId;
    final RemoteViews views;
    final AppWidgetManager appWidgetManager;
    /**
     * May be null; each write to it is guarded, and only the widget_message key is ever set here.
     */
    final com.seldelix.weathernow.prefs.WidgetStore widgetData;
    final com.seldelix.weathernow.gamedata.ForecastList cities;
    
    Widget2_1UpdateTask(com.seldelix.weathernow.gamedata.WeatherData city, Context context, int widgetId,
                         RemoteViews views, AppWidgetManager appWidgetManager,
                         com.seldelix.weathernow.prefs.WidgetStore widgetData, com.seldelix.weathernow.gamedata.ForecastList cities){
    	this.city = city;
    	this.context = context;
    	
        this.widgetId = widgetId;
        this.views = views;
        this.appWidgetManager = appWidgetManager;
        this.widgetData = widgetData;
        this.cities = cities;
    }

	@Override
	public void run() {
		// A connect timeout or any other IOException ends the run silently; nothing is logged or
		// redrawn by these handlers.
		try{
			String lastUpdate = city.getLastUpdateCurrent();
    		// A city with no stored update time sends "0" rather than null to checkUpdateW.
    		String lastUpdate_ = (lastUpdate == null) ? "0" : lastUpdate;
    		String cityId = city.getCityId();
			String weatherUrl = InfoLib.checkUpdateW(cityId, lastUpdate_);

			// equalsIgnoreCase lets "upd", "UPD" or "Upd" all choose the message bitmap; a null
			// answer matches neither branch, so the run does nothing.
			if (weatherUrl != null && weatherUrl.equalsIgnoreCase("upd")) {
				Bitmap bmp = MyWidget_2_1.createMessageBitmap(context, widgetId, true);
				if (bmp != null) {
					views.setImageViewBitmap(R.id.root, bmp);
					appWidgetManager.updateAppWidget(widgetId, views);
				}
			} else if (weatherUrl != null) {

				URL url = new URL(weatherUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// Only connecting is bounded, at 5000 ms; a connect timeout surfaces as the
				// SocketTimeoutException caught at the end of run.
				connection.setConnectTimeout(5000);
				connection.connect();
				InputStream is = connection.getInputStream();

				BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder response = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null) {
					response.append(line);
				}
				// Closed once the body is read, so a notice or a parse error leaves nothing open.
				if (is != null)
					is.close();
				ada.log.Logger.debug("Widget_2_1 get data:"+cityId);
				String res = response.toString();
				// the server answered with a message instead of weather data
				if (res.startsWith("{\"message\":")) {
					// Every path through a notice reply returns here, so the weather data, the
					// saved cities and the widget image stay unchanged.
					try {
						JSONObject json = new JSONObject(res);
						// A reply that also has an "error" key stores nothing; otherwise its
						// message text replaces any earlier notice under widget_message.
						if (!json.has("error") && widgetData != null) {
							String mess = json.getString("message");
							widgetData.put("widget_message", mess);
							com.seldelix.weathernow.prefs.WidgetStore.saveWidget(context, widgetData);
						}
						return;
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
				}

				// Real data arrived, so a notice saved by an earlier reply is cleared before the
				// city is updated.
				if (widgetData != null) {
					widgetData.put("widget_message", null);
					com.seldelix.weathernow.prefs.WidgetStore.saveWidget(context, widgetData);
				}

				InfoLib.updateWeather(city, response.toString(), null, false, true);
				CityStore.saveCities(context, cities);

				// Drawn here: updateWidget's 30 s throttle, stamped just before this fetch, would refuse it.
				views.setImageViewBitmap(R.id.root, MyWidget_2_1.createWeatherBitmap(context, widgetId));
				appWidgetManager.updateAppWidget(widgetId, views);

				String widgetCityId = SettingsStore.getWidgetCityId(context);
				// The service starts only when the widget city in settings equals this city's id,
				// ignoring case; a missing setting skips it.
				if (widgetCityId != null && widgetCityId.equalsIgnoreCase(city.getCityId())) {
					Intent service = new Intent(context, WeatherNow_Service.class);
					context.startService(service);
				}
				return;
			}
		}catch(SocketTimeoutException ste) {
		}catch(IOException e){}
	}
}
