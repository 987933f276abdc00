/*
 * Opens search on a click. Outside the run and none screens, it clears any pending city results,
 * switches to the search screen, turns on search mode in BarSearch, and then posts
 * SearchClickDelayedTask 300 ms later.
 */
package com.seldelix.weathernow.screens.items;

import android.os.Handler;
import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;

class SearchClickListener implements View.OnClickListener {
    final BarSearch search;

    SearchClickListener(BarSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // Same guards and clearing as MicClickListener, but setSearchMode is called with a
        // single argument.
        if (AppState.currentScreen == Screen.SCREEN_RUN) return;
        if (AppState.currentScreen == Screen.SCREEN_NONE) return;
        if (AppState.pendingCities != null) {
            AppState.pendingCities.clear();
        }
        WeatherApp.setScreen(Screen.SCREEN_SEARCH);
        BarSearch.setSearchMode(true);
        // new Handler() binds to the calling thread's looper, and click callbacks arrive on the UI
        // thread, so the delayed task runs there as well.
        Handler handler = new Handler();
        handler.postDelayed(new SearchClickDelayedTask(this), 300);
    }
}
