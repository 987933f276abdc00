package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootLayout;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.Alerts;

import ada.log.Logger;

/**
 * Used when location can't be used: the retry message, as when no fix is found, then the city
 * list, and the splash hides.
 */
final class GpsSearchFallback implements Runnable {
    @Override
    public void run() {
        Logger.debug("MyLocation:setGPSSearch not_search");
        Alerts.showMessageOnMainThread(null,
                WeatherApp.resources.getString(R.string.key_gps_retry), WeatherApp.getActivity());
        WeatherApp.setScreen(Screen.SCREEN_CITIES);
        RootLayout.fadeOutSplash();
    }
}
