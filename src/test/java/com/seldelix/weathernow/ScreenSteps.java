/*
 * Shared static helpers for the screen tests. start() launches the app twice, adding cities
 * between the launches, and waits until the second launch is idle with all weather fetched;
 * weatherIn() is the condition it waits on. tap() and drag() build raw MotionEvent sequences that
 * are dispatched to a view. sounds() records media players created after it is called. frames()
 * advances the app in steps and draws the window after each one, so that views which move while
 * being drawn actually move.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.screens.items.BarText;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Steps the screen tests share: the app with saved cities, a finger on a view, display frames. */
final class ScreenSteps {
    /**
     * Not instantiable; every member is static.
     */
    private ScreenSteps() {
    }

    /**
     * A first start (city database prepared), the named cities found in the city database and
     * added, and a start after it: Home opens on the first city with the weather fetched, or
     * Cities when none is named.
     */
    static ActivityController<RootActivity> start(String... cities) throws Exception {
        // A new process: no screen animation left running by an earlier test of the class.
        ReflectionHelpers.setStaticField(AnimatedScreen.class, "activeAnimations", 0);
        // The first launch shows a progress dialog while the city database is prepared. Cities are
        // only added after that dialog is dismissed.
        ActivityController<RootActivity> app = AppHost.launch();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
        AppHost.addCities(cities);
        // The app is torn down and launched again, so the second start reads back the cities that
        // were just saved.
        app.pause().stop().destroy();
        app = AppHost.launch();
        // No cities named means the app opens on Cities; otherwise it opens on Home.
        Screen first = cities.length == 0 ? Screen.SCREEN_CITIES : Screen.SCREEN_HOME;
        // The wait also requires RootLayout.runRoot to be detached from any parent, as well as the
        // screen to match and all weather to be in.
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == first && RootLayout.runRoot.getParent() == null
                && weatherIn()));
        return app;
    }

    /** Every saved city has its current and 15-day weather and no update runs. */
    static boolean weatherIn() {
        // Any saved city without a temperature or a 15-day forecast gives false. With no saved
        // cities, the result depends only on whether the update text is running.
        for (WeatherData city : AppState.savedCities) {
            if (city.getTemperature() == null || city.getForecast15() == null) {
                return false;
            }
        }
        return !BarText.updatingText;
    }

    /** The sounds played from now on, as the raw resource ids the media players were made from. */
    static List<Integer> sounds() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Setting this listener replaces any earlier one. Only players created after this call are
        // recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The returned list is a live view over the recorded players, so it grows as sounds play
        // after it is returned.
        return new AbstractList<Integer>() {
            @Override
            public Integer get(int i) {
                return players.get(i).getSourceResId();
            }

            @Override
            public int size() {
                return players.size();
            }
        };
    }

    /** A finger put down and lifted at x, y of the view. */
    static void tap(View view, float x, float y) {
        // Both events share the down time t, and the up event comes 50 ms later at the same point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger dragged across the view by dx, dy in ten moves. */
    static void drag(View view, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Move i is at i tenths of the offset, 20 ms apart. For example, with dy = 150 the moves
        // land at +15, +30, … +150, and the up event follows at 220 ms.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /**
     * Runs the app on for the given 100 ms steps, drawing the window after each as the display
     * would (Robolectric draws nothing itself, and scrolling views move on as they are drawn).
     */
    static void frames(RootActivity activity, int steps) {
        View window = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view. Bitmap.createBitmap throws if the window has not
        // been laid out and its width or height is 0.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < steps; i++) {
            // Each step runs the app on by one step, then draws the whole window into the same
            // bitmap.
            AppHost.run(1);
            window.draw(new Canvas(screen));
        }
    }
}
