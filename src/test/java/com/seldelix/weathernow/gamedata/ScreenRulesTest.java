/*
 * Tests UnitFormatter and QueueManager directly. An activity is created only so SettingsStore has
 * a context to store choices in. choose sets all four unit choices; units() then formats one set
 * of server values through every formatter and joins them with their labels, so one string shows a
 * whole unit set. The reorder test builds savedCities by hand and checks the list order and the
 * current index after each swap.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the screens rest on: unit conversions and labels, and reordering the saved cities. */
@RunWith(RobolectricTestRunner.class)
public class ScreenRulesTest {
    private RootActivity activity;

    @Before
    public void createActivity() {
        // Only created, never started or resumed: the tests need a Context, not a visible screen.
        activity = Robolectric.buildActivity(RootActivity.class).create().get();
    }

    /**
     * Joins, separated by spaces: the temperature, the whole distance with its label, the
     * one-decimal distance, the wind with its label, and the pressure with its label.
     */
    private static String units(String degreesF, String km, String kmh, String mb) {
        return UnitFormatter.formatTemperature(degreesF, true) + " " + UnitFormatter.formatDistance(km)
                + UnitFormatter.getDistanceUnitLabel() + " " + UnitFormatter.formatDistanceDecimal(km) + " "
                + UnitFormatter.formatWindSpeed(kmh) + UnitFormatter.getWindUnitLabel() + " "
                + UnitFormatter.formatPressure(mb) + UnitFormatter.getPressureUnitLabel();
    }

    /**
     * Each value indexes the matching row's choices. As the first test shows, temperature 1 gives
     * Fahrenheit, distance 0 miles, wind 0 mph and pressure 1 inHg.
     */
    private static void choose(RootActivity activity, int temp, int distance, int wind, int pressure) {
        SettingsStore.setTemp(activity, temp);
        SettingsStore.setDistUnit(activity, distance);
        SettingsStore.setWindSpeed(activity, wind);
        SettingsStore.setPressure(activity, pressure);
    }

    @Test
    public void valuesFromTheServerAreShownInTheChosenUnitsWithTheirLabels() {
        // The server sends Fahrenheit, kilometres, km/h and millibars.
        choose(activity, 1, 0, 0, 1);
        // With these choices, 72 °F stays 72. 10 km is 6.21 mi, shown as 6 and 6.2. 36 km/h is
        // 22.4 mph, shown as 22. 1013 mb is 29.9 inHg, shown as 30.
        assertEquals("72° 6mi 6.2 22(mph) 30\"", units("72", "10", "36", "1013"));
        choose(activity, 0, 1, 1, 0);
        // With metric choices, (72 − 32) × 5 / 9 = 22.2 is shown as 22, while kilometres, km/h and
        // millibars pass through unchanged.
        assertEquals("22° 10km 10.0 36(km/h) 1013mb", units("72", "10", "36", "1013"));
        choose(activity, 0, 1, 2, 2);
        // −0.4 °F gives (−0.4 − 32) × 5 / 9 = −18.0. 12.34 km gives 12 and 12.3. 36 km/h is 10
        // m/s. 1013 mb is 759.8 mmHg, shown as 760.
        assertEquals("-18° 12km 12.3 10(m/s) 760mmHg", units("-0.4", "12.34", "36", "1013"));
        choose(activity, 0, 1, 3, 3);
        // 36 km/h is 19.4 knots, shown as 19, and 1013 mb is 101.3 kPa, shown as 101.
        assertEquals("22° 10km 10.0 19(kn) 101kPa", units("72", "10", "36", "1013"));
        // Missing values show as "-", whatever the unit.
        assertEquals("- -km - -(kn) -kPa", units("-", "", "-", null));
        // With false, the degree sign is left off.
        assertEquals("22", UnitFormatter.formatTemperature("72", false));

        // The "arm" setting, not a unit, puts the Home button on the right (0) or left (1).
        SettingsStore.setArm(activity, 1);
        assertFalse(UnitFormatter.isMetricSystem());
        SettingsStore.setArm(activity, 0);
        assertTrue(UnitFormatter.isMetricSystem());
    }

    @Test
    public void reorderingSwapsTwoCitiesAndTheActiveCityStaysSelected() {
        AppState.savedCities = new ForecastList();
        for (String id : new String[] {"GB0001", "GB0002", "FR0001"}) {
            WeatherData city = new WeatherData();
            city.put("city_id", id);
            AppState.savedCities.add(city);
        }
        // selectIndex and getCurrentIndex count from 1, while swapItems takes 0-based positions.
        // Here GB0001, the first city, is made active; after it moves to position 1 the index
        // reads 2.
        QueueManager.selectIndex(1, false);
        QueueManager.swapItems(0, 1);
        assertEquals(List.of("GB0002", "GB0001", "FR0001"), ids());
        assertEquals(2, QueueManager.getCurrentIndex());
        // The active city is the other one of the pair.
        QueueManager.swapItems(2, 1);
        assertEquals(List.of("GB0002", "FR0001", "GB0001"), ids());
        // Swapping positions 2 and 1 moves GB0001 to position 2, so the 1-based index becomes 3.
        assertEquals(3, QueueManager.getCurrentIndex());
        // A swap not touching the active city leaves it; one out of range changes nothing.
        QueueManager.swapItems(0, 1);
        // Position 3 is past the end of a three-city list, so this call leaves both the list and
        // the index as they were.
        QueueManager.swapItems(2, 3);
        assertEquals(List.of("FR0001", "GB0002", "GB0001"), ids());
        assertEquals(3, QueueManager.getCurrentIndex());
    }

    private static List<String> ids() {
        List<String> ids = new ArrayList<>();
        AppState.savedCities.forEach(c -> ids.add(c.getCityId()));
        return ids;
    }
}
