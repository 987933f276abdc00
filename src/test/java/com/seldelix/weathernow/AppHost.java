/*
 * Static helpers for Robolectric tests. server() starts one StandInServer per JVM and publishes
 * its base URL in a system property; launch() calls it first, so the app reads the property after
 * it is set. run and runUntil advance the paused main looper in 100 ms steps, with real sleeps
 * between them for background threads. find and addCities drive the city database through
 * AppState, and tab and texts let tests tap and read the UI.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.standin.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric: starts the stand-in server, points the app at it, brings
 * RootActivity up as the launcher does (with window focus) and runs the main looper and the
 * app's background threads on.
 */
public final class AppHost {
    /**
     * Created lazily under the class lock and not stopped here, so every test in the JVM shares
     * it.
     */
    private static StandInServer server;

    private AppHost() {
    }

    /** The stand-in server of this JVM, started once on a free port. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(0).start();
            // Set once, before any launch, so the app sends its requests to this server.
            System.setProperty(AppConstants.SERVER_PROPERTY, server.base());
        }
        return server;
    }

    /** Launches RootActivity with window focus and lets its start-up run. */
    public static ActivityController<RootActivity> launch() throws IOException {
        server();
        // Robolectric's MediaPlayer has no media unless it is told the sounds' length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Robolectric's setup() runs create, start, postCreate, resume and visible in order.
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        // setup() does not deliver window focus, so it is sent here.
        controller.windowFocusChanged(true);
        // 40 steps gives 4 s of looper time.
        run(40);
        return controller;
    }

    /** Launches RootActivity, waits for its city database and adds these cities (if any). */
    public static ActivityController<RootActivity> launchWithCities(String... names) throws IOException {
        ActivityController<RootActivity> controller = launch();
        // Cities can be searched only once the database exists; the assert fails the test if this
        // takes longer than runUntil's limit.
        assertTrue(runUntil(() -> AppState.database != null && AppState.database.databaseExists()));
        addCities(names);
        return controller;
    }

    /** Adds the cities found by these names as the city search does; the app saves them. */
    public static void addCities(String... names) {
        for (String name : names) {
            // Fails the test unless addItem returns a positive value.
            assertTrue(QueueManager.addItem(find(name)) > 0);
        }
    }

    /** The first city the city database finds by that name, as the city search finds it. */
    public static WeatherData find(String name) {
        // Cleared first so the wait below cannot be met by an earlier search's results.
        AppState.pendingCities = null;
        AppState.database.startLoad(name, false);
        // The first result must match the name exactly, case included; otherwise the wait runs
        // until it gives up and the assert fails.
        assertTrue(runUntil(() -> AppState.pendingCities != null && AppState.pendingCities.size() > 0
                && AppState.pendingCities.get(0).getName().equals(name)));
        return AppState.pendingCities.get(0);
    }

    /** A finger put down and lifted on the tab bar over the given tab (the bar reads touches, not clicks). */
    public static void tab(RootActivity activity, int tabId) {
        View bar = activity.findViewById(R.id.tabBarItems);
        View item = activity.findViewById(tabId);
        // Coordinates are in the bar's space. For example, an item at left 200 with width 100
        // gives x = 250, and y is half the bar's height.
        float x = item.getLeft() + item.getWidth() / 2f, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event is stamped 50 ms after the down, making it a short tap rather than a long
        // press.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Runs the main looper on in 100 ms steps of its clock, letting other threads work between. */
    public static void run(int steps) {
        for (int i = 0; i < steps; i++) {
            // idleFor moves the paused looper's clock on and runs everything due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // A real 10 ms sleep, since background threads are not driven by the looper's
                // clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the loop carries on.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the app on until the condition holds; false after about 60 s of looper time. */
    public static boolean runUntil(BooleanSupplier condition) {
        // 600 steps of 100 ms give the 60 s bound. The condition is checked before each step, so
        // one that already holds costs no step.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            run(1);
        }
        // Checked again so a condition that became true on the last step still returns true.
        return condition.getAsBoolean();
    }

    /** The visible texts under a view, in layout order, one per line. */
    public static String texts(View view) {
        // Hidden or gone views add nothing, children included.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        // Empty TextViews add no blank line; Button and EditText extend TextView, so their texts
        // count too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
