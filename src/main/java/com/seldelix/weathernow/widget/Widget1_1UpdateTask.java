/*
 * A background job for one MyWidget_1_1 widget. It asks InfoLib whether the widget's city needs a
 * refresh and fetches the reply over HTTP when it gets a URL back. It then either stores a server
 * notice in the widget's WidgetStore, or applies the weather, saves the city list and redraws the
 * widget. The constructor gathers everything run needs, and run is the only entry point. Because
 * run does network I/O, it must not run on the main thread. InfoLib.updateWeather changes the
 * WeatherData in place before the widget is drawn.
 */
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
final class Widget1_1UpdateTask implements Runnable {

    /**
     * Used to render bitmaps, save both stores and start the notification service.
     */
    final Context context;
    final AppWidgetManager manager;

    /**
     * The widget's remote view tree: only its root image is replaced, and then the whole tree is
     * pushed through manager.
     */
    final RemoteViews views;
    /**
     * The city this widget shows: its id and last-update stamp drive the check, and updateWeather
     * writes the fetched data into it.
     */
    final WeatherData weather;
    final int widgetId;
    /**
     * The widget's store for the notice text. It may be null, and then notices are neither saved
     * nor cleared.
     */
    final WidgetStore cache;
    /**
     * The whole city list, saved in one piece after the weather has been applied.
     */
    final ForecastList cities;

    /**
     * Only stores references; nothing is fetched until run.
     */
    Widget1_1UpdateTask(WeatherData weatherData, Context context, int widgetId, RemoteViews views,
                     AppWidgetManager manager, WidgetStore cache, ForecastList cities)  {
        this.weather = weatherData;
        this.context = context;
        this.widgetId = widgetId;
        this.views = views;
        this.manager = manager;
        this.cache = cache;
        this.cities = cities;
    }

    /**
     * SocketTimeoutException is an IOException. Both are dropped silently, and other exceptions
     * escape run.
     */
    @Override
    public void run() {

            // The check, the fetch and the redraw share one try, so an I/O failure at any step
            // ends run with no redraw and the widget keeps its last picture.
            try {

                // The last-update stamp is passed to checkUpdateW, with "0" when missing.
                String lastUpdate = weather.getLastUpdateCurrent();
                if (lastUpdate==null) lastUpdate = "0";

                String myCityId = weather.getCityId();
                // checkUpdateW decides from the id and stamp whether a fetch is due, and its reply
                // picks the branch below.
                String weatherUrl = InfoLib.checkUpdateW(myCityId, lastUpdate);
                // "upd" means draw the error bitmap instead of fetching, and null means do
                // nothing. Any other reply is treated as the URL to request.
                if (weatherUrl != null && weatherUrl.equalsIgnoreCase("upd")) {

                    Bitmap bitmap = null;

                    bitmap = MyWidget_1_1.renderMessageBitmap(context, widgetId, true);
                    // A null bitmap leaves the widget unchanged, but run still returns without
                    // fetching.
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.root, bitmap);
                        manager.updateAppWidget(widgetId, views);
                    }

                    return;
                } else if (weatherUrl == null) {

             return;
            } else {

                // new URL throws MalformedURLException, an IOException, if the reply is not a URL,
                // so that case is dropped like any other I/O failure.
                URL url = new URL(weatherUrl);
                // openConnection does not connect yet, so the timeout set below still applies to
                // connect().
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Only the connect wait is bounded, to 5 s; no read timeout is set.
                connection.setConnectTimeout(5*1000);
                connection.connect();
                // getInputStream throws an IOException on an HTTP error status, so an error reply
                // never reaches parsing.
                InputStream is = connection.getInputStream();
                // The body is decoded as UTF-8 whatever charset the response declares.
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuilder response = new StringBuilder();
                String line;
                // readLine drops line breaks, so the body arrives as one joined line.
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                }
                // Closed once the body is read, so a notice or a parse error leaves nothing open.
                /*Очистим*/
                if (is != null) {
                    is.close();
                }

                // Logged only after the body has been read, so a failed fetch leaves no log line.
                Logger.log("Widget_1_1 get data:" + myCityId);
                String api = response.toString();

                // A body starting with a message key is a notice to store, not weather. It is
                // saved unless it also has an "error" key.
                if (api.startsWith("{\"message\":")) {
                        /*MESSAGE*/
                    try {
                        // Example: a body {"message":"x"} stores x, and {"message":"x","error":1}
                        // stores nothing; both return before any redraw.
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
                        // A malformed notice is printed and the widget is not redrawn.
                        e.printStackTrace();
                        return;
                    }
             } else {


                // Clear any earlier notice before applying real weather.
                if (cache != null) {
                    // Cleared before updateWeather, so the old notice is gone even if applying the
                    // weather throws.
                    cache.put("widget_message", null);
                    WidgetStore.saveWidget(context, cache);
                }

             // Parses api into weather; nothing here checks whether parsing worked.
             InfoLib.updateWeather(weather , api, null, false, true);

             // Cities are saved after updateWeather has applied the response.
             CityStore.saveCities(context, cities);

                // Drawn here: updateWidget's 30 s throttle, stamped just before this fetch, would refuse it.
                views.setImageViewBitmap(R.id.root, MyWidget_1_1.renderWeatherBitmap(context, widgetId));
                // Only this widget id is updated, not every instance of the provider.
                manager.updateAppWidget(widgetId, views);

                // The notification service starts only when this widget shows the city chosen in
                // settings.
                String myCityIdSettings = SettingsStore.getWidgetCityId(context);
                // The compare ignores case, and a null setting skips the service start.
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
