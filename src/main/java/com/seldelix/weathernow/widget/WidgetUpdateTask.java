package com.seldelix.weathernow.widget;

import weather.Info.InfoLib;
import ada.log.Logger;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.notification.WeatherNow_Service;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.prefs.WidgetStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches fresh data for one widget's city and redraws that widget.
 */
final class WidgetUpdateTask implements Runnable {

    final Context context;
    final AppWidgetManager manager;

    final RemoteViews views;
    final WeatherData weather;
    final int widgetId;
    final WidgetStore cache;
    final ForecastList config;

    WidgetUpdateTask(WeatherData weatherData, Context context, int widgetId, RemoteViews views,
                     AppWidgetManager manager, WidgetStore cache, ForecastList config)  {
        this.weather = weatherData;
        this.context = context;
        this.widgetId = widgetId;
        this.views = views;
        this.manager = manager;
        this.cache = cache;
        this.config = config;
    }

    /**
     * SocketTimeoutException is an IOException. Both are dropped silently, and other exceptions
     * escape run.
     */
    @Override
    public void run() {

            try {

                // The last-update stamp is passed to checkUpdateW, with "0" when missing.
                String cityId = weather.getLastUpdateCurrent();;
                if (cityId==null) cityId = "0";

                String myCityId = weather.getCityId();
                String text1 = InfoLib.checkUpdateW(myCityId, cityId);
                // "upd" means draw the error bitmap instead of fetching, and null means do
                // nothing. Any other reply is treated as the URL to request.
                if (text1 != null && text1.equalsIgnoreCase("upd")) {

                    Bitmap bitmap = null;

                    bitmap = MyWidget_1_1.renderErrorBitmap(context, widgetId, true);
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.root, bitmap);
                        manager.updateAppWidget(widgetId, views);
                    }

                    return;
                } else if (text1 == null) {

             return;
            } else {

                URL url1 = new URL(text1);
                HttpURLConnection con1 = (HttpURLConnection) url1.openConnection();
                con1.setRequestMethod("GET");
                // Only the connect wait is bounded, to 5 s; no read timeout is set.
                con1.setConnectTimeout(5*1000);
                con1.connect();
                InputStream is1 = con1.getInputStream();
                BufferedReader r1 = new BufferedReader(new InputStreamReader(is1, "UTF-8"));
                StringBuilder response1 = new StringBuilder();
                String line1;
                // readLine drops line breaks, so the body arrives as one joined line.
                while ((line1 = r1.readLine()) != null) {
                    response1.append(line1);
                }
                // Closed once the body is read, so a notice or a parse error leaves nothing open.
                /*Очистим*/
                if (is1 != null) {
                    is1.close();
                }

                Logger.log("Widget_1_1 get data:" + myCityId);
                String api = response1.toString();

                // A body starting with a message key is a notice to store, not weather. It is
                // saved unless it also has an "error" key.
                if (api.startsWith("{\"message\":")) {
                        /*MESSAGE*/
                    try {
                        JSONObject apimess = new JSONObject(api);
                        if (!apimess.has("error")) {
                            if (cache != null) {
                                String msg = apimess.getString("message");
                                cache.put("widget_message", msg);
                                WidgetStore.saveWidget(context, cache);
                            }
                        }

                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
             } else {


                // Clear any earlier notice before applying real weather.
                if (cache != null) {
                    cache.put("widget_message", null);
                    WidgetStore.saveWidget(context, cache);
                }

             InfoLib.updateWeather(weather , api, null, false, true);

             // Cities are saved after updateWeather has applied the response.
             CityStore.saveCities(context, config);

                // Drawn here: updateWidget's 30 s throttle, stamped just before this fetch, would refuse it.
                views.setImageViewBitmap(R.id.root, MyWidget_1_1.renderWeatherBitmap(context, widgetId));
                manager.updateAppWidget(widgetId, views);

                // The notification service starts only when this widget shows the city chosen in
                // settings.
                String myCityIdSettings = SettingsStore.getWidgetCityId(context);
                if (myCityIdSettings != null && myCityIdSettings.equalsIgnoreCase(weather.getCityId())) {
                    Intent refreshUpdate = new Intent(context, WeatherNow_Service.class);
                    context.startService(refreshUpdate);
                }

                return;
            }



        }
        } catch (SocketTimeoutException e) {

        }catch (IOException e) {

        }
    }

}
