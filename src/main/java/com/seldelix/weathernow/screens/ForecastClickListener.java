package com.seldelix.weathernow.screens;

import android.view.View;

/**
 * Closes the detail overlay only while the forecast detail is open; other clicks are ignored.
 */
class ForecastClickListener implements View.OnClickListener {
    final Forecast15PagerAdapter parent;

    ForecastClickListener(Forecast15PagerAdapter parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (ScreenForecast.detailOpen) {
            parent.detail.close();
        }
    }
}
