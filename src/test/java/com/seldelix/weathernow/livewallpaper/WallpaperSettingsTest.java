/*
 * Opens the wallpaper's settings activity and checks each preference's starting state. It then
 * changes all four through their list rows and dialogs, checking the summaries shown and the
 * values in the separate store read through prefs.WallpaperSettings. A second test adds a
 * multi-select preference to see what summary it gets. A third reads the store's defaults and
 * checks that its file then holds exactly those four keys. choose() clicks a row, picks an entry
 * and dismisses the dialog by hand.
 */
package com.seldelix.weathernow.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.MultiSelectListPreference;
import android.widget.ListView;

import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The live wallpaper's settings screen, opened as the wallpaper picker opens it. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest {

    @Test
    public void screenShowsAndEditsThePreferencesAndCopiesThemToTheWallpaperStore() {
        WallpaperSettings screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        // The starting state follows the store defaults checked in the last test: atmos 1, speedX
        // 1 as "Very slow", speedY 0 as "Still" and quality 2 as "High".
        assertTrue(((CheckBoxPreference) screen.findPreference("atmos")).isChecked());
        assertEquals("Very slow", screen.findPreference("speedX").getSummary());
        assertEquals("Still", screen.findPreference("speedY").getSummary());
        assertEquals("High", screen.findPreference("quality").getSummary());

        ListView list = screen.getListView();
        // Row 0 is the atmosphere checkbox, and one tap turns it off.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Rows 1 to 3 are speedX, speedY and quality; the assertions show the entry index becomes
        // the stored value, so entry 3 of speedX is "Medium" and 3.
        choose(list, 1, 3);
        choose(list, 2, 5);
        choose(list, 3, 0);
        assertFalse(((CheckBoxPreference) screen.findPreference("atmos")).isChecked());
        assertEquals("Medium", screen.findPreference("speedX").getSummary());
        assertEquals("Very fast", screen.findPreference("speedY").getSummary());
        assertEquals("Low", screen.findPreference("quality").getSummary());
        // The store class has the same simple name as this activity, so it is named in full.
        assertEquals(0, com.seldelix.weathernow.prefs.WallpaperSettings.getAtmos(screen));
        assertEquals(3, com.seldelix.weathernow.prefs.WallpaperSettings.getSpeedX(screen));
        assertEquals(5, com.seldelix.weathernow.prefs.WallpaperSettings.getSpeedY(screen));
        assertEquals(0, com.seldelix.weathernow.prefs.WallpaperSettings.getQuality(screen));
    }

    @Test
    public void multiSelectPreferenceShowsItsChoicesAsSummary() {
        WallpaperSettings screen = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
        MultiSelectListPreference days = new MultiSelectListPreference(screen);
        days.setKey("days");
        days.setEntries(new CharSequence[]{"Monday", "Tuesday"});
        days.setEntryValues(new CharSequence[]{"1", "2"});
        screen.getPreferenceScreen().addPreference(days);
        days.setValues(new HashSet<>(Collections.singletonList("2")));
        // Runs anything the value change queued on the main looper before the summary is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The summary lists the chosen values, "[2]", not their entries such as "Tuesday".
        assertEquals("[2]", days.getSummary().toString());
    }

    @Test
    public void wallpaperStoreStartsWithItsDefaultsAndKeepsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // Name of the wallpaper store's shared preferences file.
        String file = "com.seldelix.weathernow.datawallv1";
        assertEquals(1, com.seldelix.weathernow.prefs.WallpaperSettings.getSpeedX(context));
        assertEquals(0, com.seldelix.weathernow.prefs.WallpaperSettings.getSpeedY(context));
        assertEquals(2, com.seldelix.weathernow.prefs.WallpaperSettings.getQuality(context));
        assertEquals(1, com.seldelix.weathernow.prefs.WallpaperSettings.getAtmos(context));
        // TreeMap orders the keys, so the string does not depend on hash order; the file holds
        // just these four keys with the defaults just read.
        assertEquals("{atmos=1, quality=2, speedX=1, speedY=0}",
                new java.util.TreeMap<>(context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll()).toString());
    }

    /**
     * Taps the list preference in that row and picks that entry in its dialog. The preference then
     * posts the dialog's dismissal to a window handler that Robolectric never runs, so the test
     * dismisses it, which hands the choice to the preference.
     */
    private static void choose(ListView list, int row, int entry) {
        // getChildAt(row) is that row's view only while the rows are laid out from the top;
        // position and id are both the row index.
        list.performItemClick(list.getChildAt(row), row, row);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(entry);
        dialog.dismiss();
        // Runs what the dismissal queued, so the new value and summary are in place when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
