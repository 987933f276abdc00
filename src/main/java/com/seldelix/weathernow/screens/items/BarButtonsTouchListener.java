/*
 * Turns a finger lift on the bottom tab bar into a screen switch. On ACTION_UP, and only while no
 * screen animation is running, it reads the on-screen left edge of each of the five tab items held
 * by BarButtons and picks the band that the touch x falls in. It then asks WeatherApp to show the
 * matching screen if that screen differs from AppState.currentScreen. Every event is reported as
 * consumed.
 */
package com.seldelix.weathernow.screens.items;

import android.view.MotionEvent;
import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.screens.AnimatedScreen;

class BarButtonsTouchListener implements View.OnTouchListener {
    final BarButtons buttons;

    BarButtonsTouchListener(BarButtons buttons) {
        this.buttons = buttons;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // While AnimatedScreen reports an animation in progress, the lift is swallowed without
            // navigating.
            if (!AnimatedScreen.isAnimating()) {
                x = (int) event.getX();
                Screen screen = Screen.SCREEN_NONE;
                int homeX, forecastX, mapsX, citiesX, settingsX;
                // One two-element buffer is reused, and only index 0 (the x coordinate) is read
                // after each getLocationOnScreen call.
                int[] l = new int[2];
                buttons.homeItem.getLocationOnScreen(l);
                homeX = l[0];
                buttons.forecastItem.getLocationOnScreen(l);
                forecastX = l[0];
                buttons.mapsItem.getLocationOnScreen(l);
                mapsX = l[0];
                buttons.citiesItem.getLocationOnScreen(l);
                citiesX = l[0];
                buttons.settingsItem.getLocationOnScreen(l);
                settingsX = l[0];
                int nav = 0;
                // Bounds are strict, so an x exactly on an item's left edge, or left of homeX,
                // matches no band and leaves nav at 0. Example: with edges 0, 200, 400, 600, 800,
                // x = 450 lies between mapsX and citiesX and gives Maps.
                if (x > homeX && x < forecastX) nav = R.id.tabBarItem_Home;
                if (x > forecastX && x < mapsX) nav = R.id.tabBarItem_Forecast;
                if (x > mapsX && x < citiesX) nav = R.id.tabBarItem_Maps;
                if (x > citiesX && x < settingsX) nav = R.id.tabBarItem_Cities;
                // The last band has no right bound, so any x past settingsX selects Settings.
                if (x > settingsX) nav = R.id.tabBarItem_Settings;
                switch (nav) {
                    case R.id.tabBarItem_Home:
                        screen = Screen.SCREEN_HOME;
                        break;
                    case R.id.tabBarItem_Settings:
                        screen = Screen.SCREEN_SETTINGS;
                        break;
                    case R.id.tabBarItem_Forecast:
                        screen = Screen.SCREEN_FORECAST;
                        break;
                    case R.id.tabBarItem_Maps:
                        screen = Screen.SCREEN_MAPS;
                        break;
                    case R.id.tabBarItem_Cities:
                        screen = Screen.SCREEN_CITIES;
                        break;
                    // nav stayed 0 because no band matched, so nothing navigates.
                    default:
                        return true;
                }
                // Tapping the tab of the screen already shown does nothing.
                if (screen != AppState.currentScreen) {
                    WeatherApp.setScreen(screen);
                }
            }
        }
        return true;
    }
}
