/*
 * Runnable that refreshes the info bar, the city bar and the home weather views in that order;
 * UpdateManager posts it on the UI thread after a detailed update for the current city.
 */
package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.screens.items.BarCities;
import com.seldelix.weathernow.screens.items.BarInfo;

final class HomeRefreshTask implements Runnable {
    @Override
    public void run() {
        BarInfo.updateContent();
        BarCities.refreshCities();

        ScreenHome.updateWeatherViews();
    }
}
