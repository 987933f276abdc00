/*
 * Runs the weather update against the StandInServer from AppHost. It holds the server's replies to
 * see the app mid-update, then releases them to let the update finish. The first test saves cities
 * on one start, then follows later starts and tab changes, ageing the cities' update times by hand
 * to cause refetches. The second test cuts the network and checks the throttled connection alert
 * through Update.lastUpdateTime and Update.updateCheck. The third adds the Cities screen and the
 * bar as AnimatedScreen does, before their init runs, while an update round is flagged as running.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.standin.StandInServer;
import com.seldelix.weathernow.utils.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The weather update of every saved city from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void savedCitiesAreFetchedParsedStoredAndShown() throws Exception {
        // The first start only saves the two cities. Tearing it down makes the next launch a later
        // start, which opens Home and updates them.
        AppHost.launchWithCities("London", "Paris").pause().stop().destroy();

        // The next start asks the server for both cities; the spinner turns while it answers.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the end-of-update sound can be
        // found among them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        Application context = RuntimeEnvironment.getApplication();
        // Drops the broadcasts of the first start, so the check below sees only those of this
        // update.
        shadowOf(context).clearBroadcastIntents();
        StandInServer server = AppHost.server();
        // Held replies keep the update unfinished, so the spinner and the placeholder values can
        // be checked first.
        server.hold();
        RootActivity activity = AppHost.launch().get();
        assertEquals(Screen.SCREEN_HOME, AppState.currentScreen);
        assertEquals(View.VISIBLE, BarText.get().progressBar.getVisibility());
        WeatherData london = AppState.savedCities.get(0);
        // Before any data arrive, the feels-like value shows as "-".
        assertTrue(home(activity).contains("Feels like\n-\n"));
        server.release();
        // BarText.updatingText turns false when the round ends; the extra steps then let the
        // spinner be hidden.
        assertTrue(AppHost.runUntil(() -> !BarText.updatingText));
        AppHost.run(5);
        assertEquals(View.GONE, BarText.get().progressBar.getVisibility());
        for (WeatherData city : AppState.savedCities) {
            assertNotNull(city.getLastUpdateCurrent());
            assertNotNull(city.getLastUpdateForecast15());
            // Each city holds 48 entries in forecast48 and 15 in forecast15 after the round.
            assertEquals(48, city.getForecast48().size());
            assertEquals(15, city.getForecast15().size());
        }
        assertTrue(london.hasAlerts());
        assertTrue(home(activity).contains(london.getDescription() + "\nFeels like\n"));
        // CityStore returns a new object with the same description, so the fetched data were
        // written to storage, not only kept in memory.
        assertNotSame(london, CityStore.loadCities(activity).get(0));
        assertEquals(london.getDescription(), CityStore.loadCities(activity).get(0).getDescription());
        assertTrue(sounds.stream().anyMatch(s -> s.getSourceResId() == R.raw.sound_update_done));
        // The broadcast with the "need" action must be among those sent since the clear.
        assertTrue(shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(i -> "com.android.weathernow.need".equals(i.getAction())));

        // Half an hour later the Cities tab fetches Paris again: its row waits, then shows it.
        // London, updated 20 minutes ago, is not fetched; the label tells its update time.
        WeatherData paris = AppState.savedCities.get(1);
        // Paris is made 31 minutes old and London 20. Only Paris is refetched on the Cities tab,
        // so the refetch age lies between the two.
        age(paris, 31 * 60);
        age(london, 20 * 60);
        // Update times are kept as Unix seconds in a string, hence the × 1000 for Date.
        Date updated = new Date(Long.parseLong(london.getLastUpdateCurrent()) * 1000);
        server.hold();
        // The tab is tapped only once any screen animation has finished.
        assertTrue(AppHost.runUntil(() -> !AnimatedScreen.isAnimating()));
        AppHost.tab(activity, R.id.tabBarItem_Cities);
        assertTrue(AppHost.runUntil(() -> cities(activity).contains("Paris\nFrance\n")));
        // While its reply is held, the Paris row ends with no temperature yet.
        assertTrue(cities(activity).endsWith("Paris\nFrance\n"));
        server.release();
        assertTrue(AppHost.runUntil(() -> cities(activity).endsWith("Paris\nFrance\n" + paris.getTemperature() + "\n°\n")));
        // The row can show before the round ends; the label follows when the spinner stops.
        assertTrue(AppHost.runUntil(() -> cities(activity).startsWith("Updated ")));
        String label = cities(activity).split("\n")[0];
        // The label's format follows the 12- or 24-hour clock, so either form passes. The label
        // itself is the assertion message on failure.
        assertTrue(label, label.equals("Updated " + new SimpleDateFormat("d MMM hh:mm a", Locale.ENGLISH).format(updated))
                || label.equals("Updated " + new SimpleDateFormat("d MMM HH:mm", Locale.ENGLISH).format(updated)));

        // Hours later the Forecast tab redraws London's charts when its new data come.
        age(london, 4 * 3600);
        server.hold();
        assertTrue(AppHost.runUntil(() -> !AnimatedScreen.isAnimating()));
        AppHost.tab(activity, R.id.tabBarItem_Forecast);
        ImageView day0 = activity.findViewById(R.id.imageView15_0);
        // The chart is first drawn from the old data. Its drawable is kept to tell when the redraw
        // after release replaces it.
        assertTrue(AppHost.runUntil(() -> day0.getDrawable() != null));
        Drawable old = day0.getDrawable();
        server.release();
        assertTrue(AppHost.runUntil(() -> day0.getDrawable() != old && day0.getDrawable() != null));
    }

    @Test
    public void offlineTheConnectionAlertShowsAtMostOnceInTenSeconds() throws Exception {
        AppHost.launchWithCities("London").pause().stop().destroy();
        Context context = RuntimeEnvironment.getApplication();
        // With every network removed the app has no connection, so this start shows the connection
        // alert at least once.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        AppHost.launch();
        long shown = connectionAlerts();
        assertTrue(shown > 0);
        // The app checks on every start and screen change: with the last alert 5 s ago the
        // checks stay quiet; with it 11 s ago the next check warns, and the one after it not.
        Update.lastUpdateTime = DateFormatter.getCurrentUnixTime() - 5;
        Update.updateCheck();
        AppHost.run(5);
        assertEquals(shown, connectionAlerts());
        Update.lastUpdateTime = DateFormatter.getCurrentUnixTime() - 11;
        Update.updateCheck();
        Update.updateCheck();
        AppHost.run(5);
        assertEquals(shown + 1, connectionAlerts());
        // London was never fetched, so its update time stays null.
        assertNull(AppState.savedCities.get(0).getLastUpdateCurrent());
    }

    @Test
    public void anUpdateRoundFindingTheCitiesScreenOrTheBarAddedButNotYetInitWaitsForTheirInit() throws Exception {
        RootActivity activity = AppHost.launch().get();
        // ScreenCities.get() gives null before the Cities screen has been added on this start.
        assertNull(ScreenCities.get());
        // Both are inflated and added as AnimatedScreen adds them, which runs init only after;
        // the bar comes anew, as on a return to Home (leaving Home removes it).
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup screens = activity.findViewById(R.id.fragment_all_bg);
        ViewGroup container = activity.findViewById(R.id.container);
        // Removes the current bar so a fresh one can be inflated, as on a return to Home.
        container.removeView(BarText.get());
        screens.addView(inflater.inflate(R.layout.screen_cities, screens, false));
        container.addView(inflater.inflate(R.layout.bar_text, container, false));
        // Flags the round as running before either view's init has run, which is the case under
        // test.
        BarText.setUpdateTextProgress(true);
        // The Cities screen's init syncs its spinner with the round.
        ScreenCities.get().init();
        AppHost.run(5);
        ImageView spinner = activity.findViewById(R.id.barTextProgressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // A turning spinner must have an animation set, not only be visible.
        assertNotNull(spinner.getAnimation());
        // Clears the flag so the round is not left marked as running.
        BarText.setUpdateTextProgress(false);
    }

    /** Makes a city's data as old as given, as if that time had passed. */
    private static void age(WeatherData city, long seconds) {
        // Current Unix time minus the age, as a string. It is written to both the current and the
        // forecast15 update times so that both count as old.
        String then = "" + (DateFormatter.getCurrentUnixTime() - seconds);
        city.setLastUpdateCurrent(then);
        city.put("last_update_forecast_15", then);
    }

    private static String home(RootActivity activity) {
        return AppHost.texts(activity.findViewById(R.id.screen_home));
    }

    private static String cities(RootActivity activity) {
        return AppHost.texts(activity.findViewById(R.id.screen_cities));
    }

    private static long connectionAlerts() {
        // Counts every AlertDialog shown during the test whose message equals the connection-error
        // string.
        String text = RuntimeEnvironment.getApplication().getString(R.string.key_alert_connection_error_text);
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && text.equals(shadowOf((AlertDialog) d).getMessage().toString()))
                .count();
    }
}
