/*
 * Runs after location permission is granted: it shows the wait dialog and then starts the location
 * client. With no current activity, neither happens, so no search begins.
 */
package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.Alerts;

import ada.log.Logger;

final class ShowSearchProgress implements Runnable {
    @Override
    public void run() {
        Logger.debug("MyLocation:setGPSSearch search");
        RootActivity activity = WeatherApp.getActivity();
        if (activity != null) {
            Alerts.showProgressOnMainThread(
                    "",
                    WeatherApp.resources.getString(R.string.key_wait_search),
                    activity);

            Logger.debug("MyLocation:setGPSSearch search showProgress");
            // The dialog opened here stays up until GpsLocator's callbacks dismiss it or the city
            // load takes over.
            GpsLocator.startLocation();
        }
    }
}
