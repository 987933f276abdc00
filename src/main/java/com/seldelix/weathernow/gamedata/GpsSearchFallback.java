package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.RootLayout;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;

import ada.log.Logger;

/**
 * Used when location can't be used: goes straight to the city list and hides the splash.
 */
final class GpsSearchFallback implements Runnable {
    @Override
    public void run() {
        Logger.debug("MyLocation:setGPSSearch not_search");
        WeatherApp.setScreen(Screen.SCREEN_CITIES);
        RootLayout.fadeOutSplash();
    }
}
