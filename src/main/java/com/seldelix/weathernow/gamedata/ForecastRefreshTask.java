/*
 * Runnable posted to the UI thread when a fetch finishes on the forecast screen. It always
 * refreshes the city bar, then picks further refreshes by the message's update prefix.
 */
package com.seldelix.weathernow.gamedata;

import weather.Info.InfoLib;

import com.seldelix.weathernow.screens.ScreenForecast;
import com.seldelix.weathernow.screens.items.BarCities;
import com.seldelix.weathernow.screens.items.BarInfo;

final class ForecastRefreshTask implements Runnable {
    final String message;

    ForecastRefreshTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        BarCities.refreshCities();

        // A message matching neither prefix only refreshes the city bar. One matching both
        // prefixes would run both forecast loads.
        boolean isWeather = message.startsWith(InfoLib.UPDATE_EXPANDED_15);
        boolean isDetail = message.startsWith(InfoLib.UPDATE_DETAILED);
        if (isWeather || isDetail) {
            BarInfo.updateContent();
        }

        if (isWeather) {
            ScreenForecast.loadForecast15();
        }

        if (isDetail) {
            ScreenForecast.loadForecast48();
        }
    }
}
