/*
 * Checks the limits of QueueManager.addItem on a running app. Eleven cities are looked up, then
 * added one by one, with a duplicate and an eleventh city tried along the way. addItem returns the
 * new number of saved cities, or -1 when it refuses, and each refusal shows an alert whose message
 * alert() reads. The test ends by checking that the in-memory list and the stored list both hold
 * ten.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.prefs.CityStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Adding cities: each city once, ten at most. */
@RunWith(RobolectricTestRunner.class)
public class QueueManagerTest {
    @Test
    public void aCityIsAddedOnceAndTenAtMost() throws Exception {
        RootActivity activity = AppHost.launchWithCities().get();
        List<WeatherData> found = new ArrayList<>();
        for (String name : new String[] {"London", "Manchester", "Edinburgh", "Paris", "Marseille", "Berlin",
                "Munich", "Moscow", "Kyiv", "Tokyo", "Sydney"}) {
            found.add(AppHost.find(name));
        }
        // First 1, then -1: the second add of London is refused as a duplicate.
        assertEquals(1, QueueManager.addItem(found.get(0)));
        assertEquals(-1, QueueManager.addItem(found.get(0)));
        assertEquals("This city is already in your list.", alert());
        for (int i = 1; i < 10; i++) {
            // Adds the next nine cities, so the returned count runs from 2 to 10.
            assertEquals(i + 1, QueueManager.addItem(found.get(i)));
        }
        assertEquals(-1, QueueManager.addItem(found.get(10)));
        assertEquals("You can save at most 10 cities.", alert());
        // Clears the recorded dialogs, so the next alert() reads the dialog of the following call
        // and not the one just checked.
        ShadowAlertDialog.reset();
        // At ten the limit is told even for a city already there.
        assertEquals(-1, QueueManager.addItem(found.get(0)));
        assertEquals("You can save at most 10 cities.", alert());
        assertEquals(10, AppState.savedCities.size());
        // CityStore reading back ten shows that each accepted add was also persisted.
        assertEquals(10, CityStore.loadCities(activity).size());
    }

    private static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
