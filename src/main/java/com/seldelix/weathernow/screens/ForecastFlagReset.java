/*
 * Runnable that clears ScreenForecast.detailOpen when run.
 */
package com.seldelix.weathernow.screens;

final class ForecastFlagReset implements Runnable {
    @Override
    public void run() {
        ScreenForecast.detailOpen = false;
    }
}
