/*
 * Drives the Settings tab of a running app through Robolectric. Each test opens the app with the
 * given saved cities and switches to Settings. It then works rows through their context-menu
 * dialogs and checks the row labels, the values held by SettingsStore and UnitFormatter, the
 * broadcasts sent, and what the Home tab renders afterwards. The menu helper reads a dialog's
 * items, and pick reuses that same open dialog to click a title's position. The default Locale is
 * global to the JVM, so the value captured at class load is put back after every test.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.prefs.SettingsStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Settings screen: the context-menu rows, the sound switch, the map transparency slider and the info rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    /**
     * Captured once, before any test changes it. The Russian test overrides the default, and
     * restoreLocale undoes that so later tests see the original.
     */
    private static final Locale LOCALE = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(LOCALE);
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass; the Switch rows qualify.
     */
    private static String text(RootActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Starts the app with these cities saved and taps the Settings tab. It then calls
     * AppHost.run(5) before the caller looks up any view of the screen.
     */
    private static RootActivity settings(String... cities) throws Exception {
        RootActivity a = ScreenSteps.start(cities).get();
        AppHost.tab(a, R.id.tabBarItem_Settings);
        AppHost.run(5);
        return a;
    }

    /** Taps a settings row and returns its context menu's items, "*" marking the checked one. */
    private static List<String> menu(RootActivity activity, int rowId) {
        // Reset first, so a dialog from an earlier tap is never read as this row's menu. If the
        // tap opens no dialog the list stays empty, which is how the disabled notification-city
        // row reads as List.of().
        ShadowDialog.reset();
        activity.findViewById(rowId).performClick();
        AppHost.run(1);
        List<String> items = new ArrayList<>();
        if (ShadowDialog.getLatestDialog() != null) {
            ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            for (int i = 0; i < list.getCount(); i++) {
                // Each adapter item is a MenuItem, and a checked one gets the "*" prefix. For
                // example, List.of("°C", "*°F") means °F is the current choice.
                MenuItem item = (MenuItem) list.getAdapter().getItem(i);
                items.add((item.isChecked() ? "*" : "") + item.getTitle());
            }
        }
        return items;
    }

    /** Opens a row's context menu and picks the item with that title. */
    private static void pick(RootActivity activity, int rowId, String title) {
        // Strips the "*" marks before searching, so a checked item is still found by its bare
        // title. The dialog that menu just opened is then clicked at that position.
        int position = menu(activity, rowId).stream().map(t -> t.replace("*", "")).toList().indexOf(title);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        AppHost.run(1);
    }

    /** The last broadcast the app sent, if it is one of its own unit / refresh broadcasts. */
    private static Intent lastBroadcast() {
        // Robolectric records every broadcast sent through the application, with the newest last.
        // This returns the one sent by the most recent pick.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void unitMenusChangeTheUnitsHomeShowsAndTellTheWidgets() throws Exception {
        RootActivity a = settings("London");
        // Fahrenheit is checked at the start. Choosing °C must update the row label and send a
        // broadcast addressed to the app's own package.
        assertEquals(List.of("°C", "*°F"), menu(a, R.id.st_h2_i1));
        pick(a, R.id.st_h2_i1, "°C");
        assertEquals("°C", text(a, R.id.st_h2_i1_tvr));
        Intent celsius = lastBroadcast();
        assertEquals("com.android.weathernow.celsius", celsius.getAction());
        assertEquals(a.getPackageName(), celsius.getPackage());
        assertEquals(List.of("*mi", "km"), menu(a, R.id.st_h2_i2));
        pick(a, R.id.st_h2_i2, "km");
        assertEquals(List.of("*mph", "km/h", "m/s", "knots"), menu(a, R.id.st_h2_i3));
        pick(a, R.id.st_h2_i3, "m/s");
        assertEquals(List.of("mb", "*inHg", "mmHg", "kPa"), menu(a, R.id.st_h2_i4));
        pick(a, R.id.st_h2_i4, "mb");
        assertEquals("km m/s mb", text(a, R.id.st_h2_i2_tvr) + " " + text(a, R.id.st_h2_i3_tvr) + " " + text(a, R.id.st_h2_i4_tvr));

        AppHost.tab(a, R.id.tabBarItem_Home);
        AppHost.run(5);
        // The expected Home value is computed from the current forecast's Fahrenheit string. For
        // 72 it is (72 − 32) × 5 / 9 = 22.2, which rounds to 22.
        long degreesC = Math.round((Float.parseFloat(ForecastList.getCurrent().getTemperature()) - 32) * 5 / 9);
        assertEquals("" + degreesC, text(a, R.id.dhu_temp));
        assertEquals("Wind (m/s)", text(a, R.id.dhl_wind));
        assertTrue(text(a, R.id.dhl_visibility_data).endsWith(" km"));
        assertTrue(text(a, R.id.dhl_pressure_data).matches("\\d+mb"));
    }

    @Test
    public void otherRowsStoreTheirChoiceAndTheInfoRowsAnswer() throws Exception {
        RootActivity a = settings("London", "Manchester");
        // Each pick writes through to SettingsStore at once, so the stored values can be read
        // straight after without leaving the screen.
        pick(a, R.id.st_gr_i2, "Off");
        pick(a, R.id.st_gr_i1, "Low");
        assertEquals("Off Low", text(a, R.id.st_gr_i2_tvr) + " " + text(a, R.id.st_gr_i1_tvr));
        assertEquals(1, SettingsStore.getAtmosphere(a));
        assertEquals(0, SettingsStore.getQuality(a));

        // The notification city menu is empty until notifications are on.
        assertEquals(List.of(), menu(a, R.id.st_nwn_i2));
        ((Switch) a.findViewById(R.id.st_nwn_i1_tvr)).performClick();
        // Once the switch is on, "Not selected" comes first and is checked, followed by the saved
        // cities in their saved order. Manchester is therefore savedCities index 1.
        assertEquals(List.of("*Not selected", "London", "Manchester"), menu(a, R.id.st_nwn_i2));
        pick(a, R.id.st_nwn_i2, "Manchester");
        assertEquals("Manchester", text(a, R.id.st_nwn_i2_tvr));
        assertEquals(AppState.savedCities.get(1).getCityId(), SettingsStore.getWidgetCityId(a));

        ((Switch) a.findViewById(R.id.st_h_sound_i1_tvr)).performClick();
        assertEquals(0, SettingsStore.getSound(a));
        ((SeekBar) a.findViewById(R.id.mapAlphaSeekBar)).setProgress(30);
        assertEquals("30%", text(a, R.id.mapAlphaSeekBarValue));
        assertEquals(30, UnitFormatter.getLayerAlpha());
        a.findViewById(R.id.st_h4_i1_tvl).performClick();
        assertEquals("Developer version", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.st_h4_i3).performClick();
        // getNextStartedActivity consumes the recorded intent, so it is read exactly once after
        // the click.
        Intent site = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://weather.example.org", site.getDataString());

        // The button side moves the Home details button to the left edge.
        pick(a, R.id.st_h_lwp_i2, "Left");
        assertEquals("Left", text(a, R.id.st_h_lwp_i2_tvr));
        AppHost.tab(a, R.id.tabBarItem_Home);
        AppHost.run(5);
        View button = a.findViewById(R.id.buttonDetailedHome);
        // The button counts as left when its right edge lies in the left half of the display
        // width.
        assertTrue(button.getRight() < WeatherApp.displayMetrics.widthPixels / 2);
    }

    @Test
    public void crimeaRowInRussianPicksTheCountryShownForSevastopol() throws Exception {
        // Set before settings() starts the app, so the Cyrillic city name is looked up and the row
        // is built under this locale. The row is visible for this city with Russia checked; after
        // Ukraine is chosen, Home shows the region in Russian.
        Locale.setDefault(new Locale("ru"));
        RootActivity a = settings("Севастополь");
        assertEquals(View.VISIBLE, a.findViewById(R.id.st_h3_i1).getVisibility());
        assertEquals(List.of("*Russia", "Ukraine"), menu(a, R.id.st_h3_i1));
        pick(a, R.id.st_h3_i1, "Ukraine");
        assertEquals("Ukraine", text(a, R.id.st_h3_i1_tvr));
        AppHost.tab(a, R.id.tabBarItem_Home);
        AppHost.run(5);
        assertEquals("Украина", text(a, R.id.dhu_city_region));
    }
}
