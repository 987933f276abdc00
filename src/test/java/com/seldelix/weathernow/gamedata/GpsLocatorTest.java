/*
 * Exercises the splash "find me" button on a first start under three location outcomes: a granted
 * permission with a GPS fix, a granted permission with no fix, and a denied request. findMe
 * launches the app, waits until the button can be tapped, and taps it. Each test then waits for
 * the screen the app moves to, and checks the saved cities and, on failure, the retry message in
 * the latest alert dialog. Permissions and the last known location are set on Robolectric's
 * shadows before the tap, because the lookup follows it.
 */
package com.seldelix.weathernow.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** "Find me" on the splash of the first start. */
@RunWith(RobolectricTestRunner.class)
public class GpsLocatorTest {
    /**
     * Both location permissions. The refusal test grants neither, so the app asks for them and the
     * test answers the request.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void nearestCityIsAddedAndHomeOpensWithItsWeather() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(LOCATION);
        // A fix at latitude 48.86, longitude 2.35, stamped with the current time. Set as the GPS
        // provider's last known location, it leads to the city with id FR0001 being the only one
        // saved.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.86);
        fix.setLongitude(2.35);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RootActivity activity = findMe();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        assertEquals("FR0001", AppState.savedCities.get(0).getCityId());
        assertEquals(1, AppState.savedCities.size());
        WeatherData paris = AppState.savedCities.get(0);
        // The city is saved before its weather arrives. The test therefore waits both for the
        // current-conditions update time and for Home to show the fetched description.
        assertTrue(AppHost.runUntil(() -> paris.getLastUpdateCurrent() != null
                && AppHost.texts(activity.findViewById(R.id.screen_home)).contains(paris.getDescription())));
        assertTrue(AppHost.texts(activity.findViewById(R.id.bar_info)).contains("Paris"));
    }

    @Test
    public void noFixGivesCitiesWithRetryMessage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // No location is set, so the GPS provider has no last known position to give.
        findMe();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_CITIES));
        // Extra steps after the screen change let the alert dialog be shown before its message is
        // read.
        AppHost.run(10);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.key_gps_retry),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(0, AppState.savedCities.size());
    }

    @Test
    public void refusedPermissionGivesCitiesWithRetryMessage() throws Exception {
        RootActivity activity = findMe();
        AppHost.run(10);
        // The app asks for the permissions itself. The test takes that request and answers through
        // the activity's callback, with both entries denied in the same order.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_CITIES));
        AppHost.run(10);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.key_gps_retry),
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(0, AppState.savedCities.size());
    }

    /** Starts the app for the first time and taps the splash button once it can be tapped. */
    private static RootActivity findMe() throws Exception {
        ActivityController<RootActivity> app = AppHost.launch();
        View button = app.get().findViewById(R.id.run_root_btn);
        // The button has no listener until the splash is ready, and performClick before that would
        // trigger nothing.
        assertTrue(AppHost.runUntil(() -> button.hasOnClickListeners()));
        button.performClick();
        return app.get();
    }
}
