/*
 * Drives the Settings screen's live wallpaper switch in a started app and checks each step against
 * the system. Switching on must start the live wallpaper chooser for the app's own service. A
 * cancelled chooser turns the switch back off and leaves the wallpaper alone. An OK result, after
 * the service was installed, keeps the switch on, and switching off clears the wallpaper. The
 * shadow below turns WallpaperManager.clear() into a counter so that clearing can be seen.
 */
package com.seldelix.weathernow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.widget.Switch;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.livewallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWallpaperManager;

/** The Settings screen's live wallpaper switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveWallpaperToggleListenerTest.CountingWallpaperManager.class)
public class LiveWallpaperToggleListenerTest {

    /** Robolectric's WallpaperManager, counting clear(), whose system call has no effect here. */
    @Implements(WallpaperManager.class)
    public static class CountingWallpaperManager extends ShadowWallpaperManager {
        /**
         * Static, so it keeps counting across tests in the same run; the test takes a snapshot and
         * compares differences, never the absolute value.
         */
        static int clears;

        @Implementation
        protected void clear() {
            clears++;
        }
    }

    @Test
    public void switchOpensTheChooserForTheAppsWallpaperAndOffClearsIt() throws Exception {
        RootActivity activity = openSettings().get();
        Switch wallpaperSwitch = activity.findViewById(R.id.st_h_lwp_i1_tvr);
        assertFalse(wallpaperSwitch.isChecked());

        // On: the chooser for this app's service; cancelled, the switch goes back off.
        wallpaperSwitch.performClick();
        // Robolectric records the activity the switch started for a result instead of launching
        // it, so the intent and its request code can be inspected.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.intent.getAction());
        ComponentName service = chooser.intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(activity, WallpaperService.class), service);
        assertEquals(555, chooser.requestCode);
        // Snapshot taken before anything the switch could clear, so the cancelled chooser can be
        // shown to leave the count unchanged.
        int clears = CountingWallpaperManager.clears;
        // Robolectric matches this intent to the recorded request, so the result reaches the
        // activity as if the chooser had returned for request code 555.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertFalse(wallpaperSwitch.isChecked());
        assertEquals("a cancelled chooser leaves the wallpaper", clears, CountingWallpaperManager.clears);

        // On again, and the chooser sets the app's wallpaper: the switch stays on.
        wallpaperSwitch.performClick();
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        // Setting a wallpaper component needs this permission; granting it lets the next line
        // install the app's service as the live wallpaper, the state a real chooser leaves before
        // returning OK.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SET_WALLPAPER_COMPONENT);
        WallpaperManager.getInstance(activity).setWallpaperComponent(service);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertTrue(wallpaperSwitch.isChecked());

        // Off clears the wallpaper.
        wallpaperSwitch.performClick();
        assertFalse(wallpaperSwitch.isChecked());
        // Exactly one clear since the snapshot, from switching off; the cancelled chooser added
        // none.
        assertEquals(clears + 1, CountingWallpaperManager.clears);
    }

    /** Two launches (the first prepares the city database and saves a city), then the Settings tab. */
    private static ActivityController<RootActivity> openSettings() throws Exception {
        ActivityController<RootActivity> app = AppHost.launchWithCities("Paris");
        // The first activity goes through its whole life cycle, so the next launch is a fresh
        // start, as when a user reopens the app.
        app.pause().stop().destroy();
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        // runUntil returns a boolean, and assertTrue turns a false into a failure at the step that
        // never arrived.
        AppHost.tab(app.get(), R.id.tabBarItem_Settings);
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_SETTINGS));
        return app;
    }
}
