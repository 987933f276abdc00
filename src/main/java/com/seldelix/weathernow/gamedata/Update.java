/*
 * Checks connectivity and, when online, asks InfoLib to check each saved city for new weather
 * data. When offline with saved cities, it shows a connection alert no more than once per ten-unit
 * window, tracked in lastUpdateTime. Data requests go through a new WeatherFetchTask each time,
 * queue state is read from UpdateManager, and the bar text is refreshed on the UI thread.
 */
package com.seldelix.weathernow.gamedata;

import weather.Info.InfoLib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.Alerts;
import com.seldelix.weathernow.utils.DateFormatter;

import java.util.HashMap;

public class Update {
    /**
     * Time of the last connection alert, in DateFormatter.getCurrentUnixTime units; starting at 0
     * lets the first offline check alert.
     */
    static long lastUpdateTime = 0;

    /**
     * Returns true at the first network found CONNECTED, and false if there is no activity or no
     * context.
     */
    static boolean isNetworkConnected() {
        RootActivity activity = WeatherApp.getActivity();
        if (activity == null) {
            return false;
        }
        Context curContext = activity.getApplicationContext();
        if (curContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) curContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Lollipop on, networks are listed with getAllNetworks; older versions use
        // getAllNetworkInfo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (Network nt : cm.getAllNetworks()) {
                // A network that went away since the list was taken has no info.
                NetworkInfo ni = cm.getNetworkInfo(nt);
                if (ni != null && ni.getState().equals(NetworkInfo.State.CONNECTED)) {
                    return true;
                }
            }
        } else if (cm != null) {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo ni : info) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void updateCheck() {
        if (!isNetworkConnected()) {
            if (AppState.savedCities == null || AppState.savedCities.size() <= 0) {
                return;
            }
            long now = DateFormatter.getCurrentUnixTime();
            // Example: with the last alert at 100, a check at 105 shows nothing and leaves the
            // time at 100, while a check at 111 alerts and stores 111.
            if (now - lastUpdateTime > 10) {
                lastUpdateTime = now;
                Alerts.showConnectionError();
                return;
            }
            return;
        } else if (AppState.savedCities == null || AppState.savedCities.size() <= 0) {
            return;
        } else {
            setUpdate(null, null, null);
            isInQueue("e");
            updateBarText();
            WeatherResponseParser.parsing = false;
            // The parsing flag is cleared before each city's checkUpdate, and cities are checked
            // in list order.
            for (int i = 0; i < AppState.savedCities.size(); i++) {
                WeatherResponseParser.parsing = false;
                InfoLib.checkUpdate(AppState.savedCities.get(i));
            }
        }
    }

    public static boolean hasDetailedUpdate(WeatherData weatherData) {
        String cityId = weatherData.getCityId();
        // Both queues are always checked.
        return UpdateManager.isQueued(InfoLib.UPDATE_DETAILED + cityId) | UpdateManager.isQueued(InfoLib.UPDATE_EXPANDED_15 + cityId);
    }

    public static void setUpdateTextProgress(boolean inProgress) {
        BarText.setUpdateTextProgress(inProgress);
    }

    /**
     * A null command does nothing. Otherwise data must be a HashMap of query parameters, or the
     * cast throws.
     */
    public static void setUpdate(String command, String subcommand, Object data) {
        HashMap<String, String> params;
        if (command != null) {
            params = (HashMap) data;
            // A new fetch task is made for each request.
            new WeatherFetchTask().request(command, subcommand, params);
        }
    }

    public static boolean isInQueue(String type) {
        return UpdateManager.isQueued(type);
    }

    public static void updateBarText() {
        // Posts a BarTextRefresher to the UI thread, so it runs later rather than before this
        // returns; an activity must exist.
        WeatherApp.getActivity().runOnUiThread(new BarTextRefresher());
    }
}
