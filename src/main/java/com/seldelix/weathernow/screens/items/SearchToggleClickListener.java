/*
 * Toggles search. From any screen other than run, none or search, it switches to search. On the
 * search screen it ends any city list drag, leaves search mode, clears pending results and
 * refreshes the list. In both cases it then starts a GPS search.
 */
package com.seldelix.weathernow.screens.items;

import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.GpsLocator;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenSearch;

class SearchToggleClickListener implements View.OnClickListener {
    final BarSearch search;

    SearchToggleClickListener(BarSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        if (AppState.currentScreen == Screen.SCREEN_RUN) return;
        if (AppState.currentScreen == Screen.SCREEN_NONE) return;
        if (AppState.currentScreen != Screen.SCREEN_SEARCH) {
            WeatherApp.setScreen(Screen.SCREEN_SEARCH);
        } else {
            ScreenCities.endListDrag();
            BarSearch.setSearchMode(false);
            if (AppState.pendingCities != null) {
                AppState.pendingCities.clear();
            }
            // The adapter is refreshed even when pendingCities is null, unlike SearchTextWatcher,
            // which refreshes only after clearing.
            ScreenSearch.refreshAdapter();
        }
        GpsLocator.startGpsSearch();
    }
}
