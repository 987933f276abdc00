/*
 * Updates the weather shown by one 4x2 widget in a single run. checkUpdateW decides between a
 * message image, nothing, or a download URL. A downloaded body that begins as a notice object is
 * stored for the widget and ends the run. Any other body is parsed into the city. The cities list
 * is then persisted, the bitmap from MyWidget_4_2.buildWeatherBitmap replaces the widget image,
 * and WeatherNow_Service is started when this city is the one configured for the widget. Fields
 * are set once in the constructor and shared with run.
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

final class Widget4_2UpdateTask implements Runnable {
	final com.seldelix.weathernow.gamedata.WeatherData city;
	final Context context;
    final int widgetId;
    final RemoteViews views;
    final AppWidgetManager appWidgetManager;
    /**
     * Optional; when null, notices are neither stored nor cleared, but the weather update still
     * proceeds.
     */
    final com.seldelix.weathernow.prefs.WidgetStore widgetData;
    final com.seldelix.weathernow.gamedata.ForecastList cities;
    
    Widget4_2UpdateTask(com.seldelix.weathernow.gamedata.WeatherData city, Context context, int widgetId,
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
		// IOException, including SocketTimeoutException, is swallowed here, so a network failure
		// leaves the widget showing its last image.
		try{
			String lastUpdate = city.getLastUpdateCurrent();
    		// Null becomes "0", so a city that was never updated still gets a check.
    		String lastUpdate_ = (lastUpdate == null) ? "0" : lastUpdate;
    		String cityId = city.getCityId();
			String weatherUrl = InfoLib.checkUpdateW(cityId, lastUpdate_);

			// The result "upd", in any letter case, draws the buildMessageBitmap image instead of
			// downloading. A null result skips everything.
			if (weatherUrl != null && weatherUrl.equalsIgnoreCase("upd")) {
				Bitmap bmp = MyWidget_4_2.buildMessageBitmap(context, widgetId, true);
				// buildMessageBitmap may return null, which skips the redraw.
				if (bmp != null) {
					views.setImageViewBitmap(R.id.root, bmp);
					appWidgetManager.updateAppWidget(widgetId, views);
				}
			} else if (weatherUrl != null) {

				URL url = new URL(weatherUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("GET");
				// The 5000 ms limit applies to connecting only; a timeout there lands in the empty
				// SocketTimeoutException catch.
				connection.setConnectTimeout(5000);
				connection.connect();
				InputStream is = connection.getInputStream();

				BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				StringBuilder response = new StringBuilder();
				String line;
				// readLine strips line breaks, so the body is joined into one line before it is
				// tested or parsed.
				while ((line = rd.readLine()) != null) {
					response.append(line);
				}
				// Closed once the body is read, so a notice or a parse error leaves nothing open.
				if (is != null)
					is.close();
				
				ada.log.Logger.debug("Widget_4_2 get data:"+cityId);
				String res = response.toString();
				// the server answered with a message instead of weather data
				if( res.startsWith("{\"message\":") ) {
					// Malformed notice JSON is printed and then dropped; the return after the
					// catch still ends the run.
					try{
						JSONObject json = new JSONObject(res);
						// A notice with an "error" key leaves the stored message untouched; any
						// other notice replaces widget_message and is saved immediately.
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
					return;
				}
				
				// A data reply clears any earlier notice, saved before the city is updated, so a
				// stale message does not outlive fresh data.
				if (widgetData != null) {
					widgetData.put("widget_message", null);
					com.seldelix.weathernow.prefs.WidgetStore.saveWidget(context,widgetData);
				}
				
				InfoLib.updateWeather(city, response.toString(), null, false, true);
				// Persisted after updateWeather, so the list is written as updateWeather left the
				// shared objects.
				CityStore.saveCities(context, cities);

				// Drawn here: updateWidget's 30 s throttle, stamped just before this fetch, would refuse it.
				views.setImageViewBitmap(R.id.root, MyWidget_4_2.buildWeatherBitmap(context, widgetId));
				appWidgetManager.updateAppWidget(widgetId, views);

				String widgetCityId = SettingsStore.getWidgetCityId(context);
				// Compared ignoring case; a null or different settings value leaves the service
				// unstarted.
				if (widgetCityId != null && widgetCityId.equalsIgnoreCase(city.getCityId())) {
					Intent service = new Intent(context, WeatherNow_Service.class);
					context.startService(service);
				}
			}
		}catch(SocketTimeoutException ste) {
		}catch(IOException e){}
	}
}
