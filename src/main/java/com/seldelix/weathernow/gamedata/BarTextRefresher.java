/*
 * Wraps BarText.refreshScreenCities in a Runnable so the city refresh can be handed over as a
 * callback.
 */
package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.screens.items.BarText;

final class BarTextRefresher implements Runnable {
    @Override
    public void run() {
        BarText.refreshScreenCities();
    }
}
