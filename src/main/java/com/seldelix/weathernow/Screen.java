/*
 * Lists the app's screens; AppState uses SCREEN_NONE as the start value before any screen is set.
 */
package com.seldelix.weathernow;

public enum Screen
{
    SCREEN_RUN, SCREEN_HOME, SCREEN_FORECAST, SCREEN_MAPS, SCREEN_CITIES,
    SCREEN_CITIES_FROM_SEARCH, SCREEN_SETTINGS, SCREEN_SEARCH, SCREEN_ALERTS_IN,
    SCREEN_ALERTS_OUT, SCREEN_NONE
}
