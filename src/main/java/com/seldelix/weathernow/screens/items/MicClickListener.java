/*
 * Mic button handler of the search bar. It switches the app to the search screen in search mode,
 * then schedules SpeechRecognitionTask, which opens the system speech recogniser.
 */
package com.seldelix.weathernow.screens.items;

import android.os.Handler;
import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;

class MicClickListener implements View.OnClickListener {
    final BarSearch search;

    MicClickListener(BarSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // Ignored in the run and none states.
        if (AppState.currentScreen == Screen.SCREEN_RUN) return;
        if (AppState.currentScreen == Screen.SCREEN_NONE) return;
        // Old results are cleared before the switch, so the search screen opens empty.
        if (AppState.pendingCities != null) {
            AppState.pendingCities.clear();
        }
        WeatherApp.setScreen(Screen.SCREEN_SEARCH);
        // The bar enters search mode at once, while the recogniser starts only after the delay
        // below.
        BarSearch.setSearchMode(true, false);
        Handler handler = new Handler();
        // SpeechRecognitionTask runs 300 ms later, on the looper of the thread handling the click.
        handler.postDelayed(new SpeechRecognitionTask(this), 300);
    }
}
