/*
 * Fetches current weather for one 4x1 widget's city and redraws it when run, following the same
 * steps as the other update tasks. checkUpdateW's answer selects the path: "upd" shows
 * MyWidget_4_1's message bitmap, null does nothing, and any other value is a URL to download. A
 * downloaded notice is stored in the widget store. Weather data is parsed into the city, the
 * cities list is saved, the weather bitmap is set on R.id.root, and WeatherNow_Service starts for
 * the configured widget city.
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

final class Widget4_1UpdateTask implements Runnable {
	final com.seldelix.weathernow.gamedata.WeatherData city;
	final Context context;
    final int widgetId;
    final RemoteViews views;
    final AppWidgetManager appWidgetManager;
    /**
     * Null is allowed; notices are written to it, or cleared from it, only after a null check.
     */
    final com.seldelix.weathernow.prefs.WidgetStore widgetData;
    final com.seldelix.weathernow.gamedata.ForecastList cities;
    
    Widget4_1UpdateTask(com.seldelix.weathernow.gamedata.WeatherData city, Context context, int widgetId,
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
		// Both catches are empty, so a failed connect or read returns without touching the widget
		// or any stored data.
		try{
			String lastUpdate = city.getLastUpdateCurrent();
    		// Null is replaced by "0" so checkUpdateW always receives a string.
    		String lastUpdate_ = (lastUpdate == null) ? "0" : lastUpdate;
    		String cityId = city.getCityId();
			String weatherUrl = InfoLib.checkUpdateW(cityId, lastUpdate_);

			if (weatherUrl != null && weatherUrl.equalsIgnoreCase("upd")) {
				Bitmap bmp = MyWidget_4_1.createMessageBitmap(context, widgetId, true);
				// A null bitmap from createMessageBitmap skips the redraw, leaving the previous
				// image.
				if (bmp != null) {
					views.setImageViewBitmap(R.id.root, bmp);
					appWidgetManager.updateAppWidget(widgetId, views);
				}
			} else if (weatherUrl != null) {

				URL url = new URL(weatherUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// 5000 ms caps only the connect step; reading the body has no timeout set here.
				connection.setConnectTimeout(5000);
				connection.connect();
				InputStream is = connection.getInputStream();

				BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder response = new StringBuilder();
				String line;
				// Lines are appended without their breaks, so the body becomes one continuous
				// string before the notice test and parsing.
				while ((line = rd.readLine()) != null) {
					response.append(line);
				}
				// Closed once the body is read, so a notice or a parse error leaves nothing open.
				if (is != null)
					is.close();
				
				ada.log.Logger.debug("Widget_4_1 get data:"+cityId);
				String res = response.toString();
				// the server answered with a message instead of weather data
				if( res.startsWith("{\"message\":") ) {
					try{
						// A body that starts like a notice but is not valid JSON is printed as a
						// stack trace and then dropped by the return below.
						JSONObject json = new JSONObject(res);
						// Replies carrying an "error" key are ignored entirely; other notices
						// overwrite widget_message and are saved at once.
						if(!json.has("error")){
							if(widgetData != null){
								String mess = json.getString("message");
								widgetData.put("widget_message", mess);
								com.seldelix.weathernow.prefs.WidgetStore.saveWidget(context,widgetData);
							}
						}
					}catch(JSONException e){
						e.printStackTrace();
					}
					// Returning here keeps a notice reply from being passed to updateWeather as
					// weather data.
					return;
				}
				
				// Reaching this point means a data reply, so any stale notice is cleared and saved
				// before updating.
				if (widgetData != null) {
					widgetData.put("widget_message", null);
					com.seldelix.weathernow.prefs.WidgetStore.saveWidget(context,widgetData);
				}
				
				InfoLib.updateWeather(city, response.toString(), null, false, true);
				// Saved after updateWeather, so it writes the objects as updateWeather left them.
				CityStore.saveCities(context, cities);

				// Drawn here: updateWidget's 30 s throttle, stamped just before this fetch, would refuse it.
				views.setImageViewBitmap(R.id.root, MyWidget_4_1.createWeatherBitmap(context, widgetId));
				appWidgetManager.updateAppWidget(widgetId, views);

				String widgetCityId = SettingsStore.getWidgetCityId(context);
				// Example: a settings value "abc" and a city id "ABC" match, so the service is
				// started; a null setting never matches.
				if (widgetCityId != null && widgetCityId.equalsIgnoreCase(city.getCityId())) {
					Intent service = new Intent(context, WeatherNow_Service.class);
					context.startService(service);
				}
			}
		}catch(SocketTimeoutException ste) {
		}catch(IOException e){}
	}
}
