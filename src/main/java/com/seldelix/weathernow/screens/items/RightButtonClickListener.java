/*
 * Right-button handler of the search bar. Outside the run and none screens, it ends any city-list
 * drag and then hands the tap to BarSearch.onRightButtonClick.
 */
package com.seldelix.weathernow.screens.items;

import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.screens.ScreenCities;

class RightButtonClickListener implements View.OnClickListener {
    /**
     * The bar whose onRightButtonClick gets the tap.
     */
    final BarSearch search;

    RightButtonClickListener(BarSearch search) {
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        // Ignored in the run and none states; otherwise the city list is rebuilt before the bar's
        // right-button action runs.
        if (AppState.currentScreen == Screen.SCREEN_RUN) return;
        if (AppState.currentScreen == Screen.SCREEN_NONE) return;
        ScreenCities.endListDrag();
        search.onRightButtonClick();
    }
}
