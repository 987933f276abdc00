/*
 * Handles taps on the home screen's alerts icon by checking the current forecast entry: with
 * alerts it opens the alerts screen, and without them it hides the icon and detaches this
 * listener.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;

final class AlertsButtonClickListener implements View.OnClickListener {

    final ScreenHome home;

    AlertsButtonClickListener(final ScreenHome scr) {
        home = scr;
    }

    @Override
    public void onClick(View view) {

        WeatherData data = ForecastList.getCurrent();

        // A null current entry makes the tap do nothing.
        if (data != null) {

            if (!data.hasAlerts()) {
                home.alertsIcon.setAlpha(0f);
                home.alertsIcon.setOnClickListener(null);
            } else {
                WeatherApp.setScreen(Screen.SCREEN_ALERTS_IN);
            }
        }
    }

}
