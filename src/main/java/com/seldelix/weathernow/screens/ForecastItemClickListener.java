/*
 * Closes the forecast screen's open detail when a forecast item is tapped, reaching that screen
 * through the pager adapter; taps do nothing while no detail is open.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

final class ForecastItemClickListener implements View.OnClickListener {

    final Forecast48PagerAdapter adapter;

    ForecastItemClickListener(final Forecast48PagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public void onClick(View view) {
        if (ScreenForecast.detailOpen) {
            adapter.screen.close();
        }
    }
}
