/*
 * Checks how the app treats two kinds of server answer: an error for a city id the server does not
 * know, and a notice returned for every request of an update round. Cities are queued while the
 * app runs and are handled after a relaunch. The notice part then makes both update times old to
 * force a round, and counts the alert dialogs that carry the notice.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.screens.items.BarText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The server's notice and error answers. */
@RunWith(RobolectricTestRunner.class)
public class WeatherResponseParserTest {
    @Test
    public void aNoticeIsShownOnceAndDropsTheRoundAnErrorStoresNothing() throws Exception {
        ActivityController<RootActivity> app = AppHost.launchWithCities();
        WeatherData london = AppHost.find("London");
        // A copy of London under an id the server does not know, so its request gets the error
        // answer.
        WeatherData unknown = (WeatherData) london.clone();
        unknown.put("city_id", "ZZ99");
        QueueManager.addItem(london);
        QueueManager.addItem(unknown);
        // Taken down with both cities queued; the relaunch below handles the queue.
        app.pause().stop().destroy();

        // London gets its weather; the unknown id gets an error and keeps nothing.
        AppHost.launch();
        // City 0 is London and city 1 the unknown copy; London's 15-day update and an idle bar
        // mark the queue as answered.
        assertTrue(AppHost.runUntil(() -> AppState.savedCities.get(0).getLastUpdateForecast15() != null && !BarText.updatingText));
        WeatherData stored = AppState.savedCities.get(1);
        assertNull(stored.getLastUpdateCurrent());
        assertNull(stored.getLastUpdateForecast15());
        assertNull(stored.getDirty48());
        assertNull(stored.getDirty15());
        assertNull(stored.getForecast48());

        // A round whose four requests all get the notice shows it once and stores nothing.
        AppHost.server().setMessage("Please update the app");
        WeatherData city = AppState.savedCities.get(0);
        // An update time long past, so updateCheck has this city to fetch, and a value the notice
        // round has to leave as it is.
        city.setLastUpdateCurrent("1000");
        city.put("last_update_forecast_15", "1000");
        Update.updateCheck();
        assertTrue(AppHost.runUntil(() -> !BarText.updatingText));
        // Extra steps after the bar goes idle, so a dialog from a late request would also be
        // counted.
        AppHost.run(10);
        // Dialogs are matched by their message, so exactly one of the four notices reached the
        // screen.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "Please update the app".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
        // Both update times are unchanged, so nothing from the notice round was stored.
        assertEquals("1000", city.getLastUpdateCurrent());
        assertEquals("1000", city.getLastUpdateForecast15());
        assertNull(stored.getDirty48());
    }
}
