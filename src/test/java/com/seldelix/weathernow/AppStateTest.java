/*
 * A Robolectric test that launches the app with two cities, restarts it to fetch their forecasts,
 * and changes the selected city, the temperature unit and the map layer. It then restarts again
 * with the in-memory list cleared and the server holding its replies, and checks that the restored
 * data, selection and settings match. Because no replies arrive, everything shown must come from
 * saved state.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** What the user saved is there again after a restart. */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    @Test
    public void citiesWithWeatherActiveCitySettingsAndMapLayerSurviveARestart() throws Exception {
        ActivityController<RootActivity> app = AppHost.launchWithCities("London", "Paris");
        app.pause().stop().destroy();
        app = AppHost.launch();
        // Waits until no update is running and every city has a getLastUpdateForecast15 stamp, so
        // the data compared later is complete.
        assertTrue(AppHost.runUntil(() -> !BarText.updatingText
                && AppState.savedCities.stream().allMatch(c -> c.getLastUpdateForecast15() != null)));

        // Paris is opened (as a tap on its row does), Celsius and the wind layer are chosen.
        QueueManager.selectIndex(2, true);
        // 0 selects Celsius, which the bar check below relies on.
        SettingsStore.setTemp(app.get(), 0);
        UnitFormatter.saveMapLayer(R.id.msbWind);
        // Position 1 of savedCities holds Paris, the second city added; it is kept to compare with
        // the object restored later.
        WeatherData paris = AppState.savedCities.get(1);
        app.pause().stop().destroy();

        // A new start, with the in-memory list gone and no answers from the server, has it all.
        StandInServer server = AppHost.server();
        // Held so no fresh data can arrive during the next start.
        server.hold();
        // Cleared so the app must rebuild the list from storage instead of reusing the static
        // field.
        AppState.savedCities = null;
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        WeatherData restored = AppState.savedCities.get(1);
        // A different object shows the list was rebuilt rather than kept in memory.
        assertNotSame(paris, restored);
        assertEquals(2, AppState.savedCities.size());
        assertEquals(paris.getLastUpdateCurrent(), restored.getLastUpdateCurrent());
        assertEquals(paris.getForecast48(), restored.getForecast48());
        assertEquals(paris.getForecast15(), restored.getForecast15());
        assertEquals(paris.getAlerts(), restored.getAlerts());
        assertEquals(2, QueueManager.getCurrentIndex());
        assertEquals(R.id.msbWind, UnitFormatter.getMapLayer());
        // The stored Fahrenheit value is converted and rounded, for example (68 - 32) * 5 / 9 =
        // 20.
        long celsius = Math.round((Float.parseFloat(paris.getTemperature()) - 32) * 5 / 9);
        // texts puts the number, the degree sign and the city name on separate lines.
        assertTrue(AppHost.texts(app.get().findViewById(R.id.bar_info)).startsWith(celsius + "\n°\nParis\n"));
        assertTrue(AppHost.texts(app.get().findViewById(R.id.screen_home)).contains(paris.getDescription()));
        // Released at the end so later tests in the JVM get answers again.
        server.release();
    }
}
