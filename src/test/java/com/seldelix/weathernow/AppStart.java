/*
 * A single Robolectric test used as a launcher. It can fake a GPS fix, then starts RootActivity
 * start.runs times in a row and prints, after each start, the screen reached and the visible texts
 * under the container. Cities are added once, on the first start that is not on the run screen.
 * Extra screens open only after the last start. Each start is torn down through pause, stop and
 * destroy before the next one begins.
 */
package com.seldelix.weathernow;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.WeatherData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. Brings the app up under Robolectric, its host here,
 * against the stand-in server, and prints the screen shown and what it shows. A first start
 * copies the city database and shows the splash; starts after it open Cities or Home.
 * -Dstart.runs=N starts it N times in a row (default 2), -Dstart.log=true prints the app's log,
 * -Dstart.fix=LAT,LON taps "find me" on the first start with the location allowed and a fix there,
 * -Dstart.cities=Paris,Tokyo adds those cities from the city database as the search screen's "+"
 * does (on the first start past the splash), -Dstart.screens=FORECAST,MAPS,... then opens those
 * screens in turn as the tab bar does, printing each.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            // Sends android.util.Log output to standard output.
            ShadowLog.stream = System.out;
        }
        // Starting the server here sets its property before the first launch.
        System.out.println("stand-in server: " + AppHost.server().base());
        String fix = System.getProperty("start.fix");
        if (fix != null) {
            // "Find me" at a given place: location allowed and a last known fix there.
            Application context = RuntimeEnvironment.getApplication();
            // Granted on the shadow application so the app's location permission check passes.
            shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            // Example: -Dstart.fix=51.5,-0.12 gives latitude 51.5 and longitude -0.12; a value
            // without a comma throws ArrayIndexOutOfBoundsException.
            location.setLatitude(Double.parseDouble(fix.split(",")[0]));
            location.setLongitude(Double.parseDouble(fix.split(",")[1]));
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                    .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
        String cities = System.getProperty("start.cities");
        // Integer.getInteger returns 2 when the property is missing or not a number.
        int runs = Integer.getInteger("start.runs", 2);
        for (int i = 1; i <= runs; i++) {
            ActivityController<RootActivity> app = AppHost.launch();
            View button = app.get().findViewById(R.id.run_root_btn);
            // Only on the first start and once the button has a listener; if runUntil gives up
            // after about 60 s, the tap is skipped.
            if (fix != null && i == 1 && AppHost.runUntil(button::hasOnClickListeners)) {
                System.out.println("== find me at " + fix);
                button.performClick();
                // Waits for the app to leave the run screen, without checking the result.
                AppHost.runUntil(() -> AppState.currentScreen != Screen.SCREEN_RUN);
            }
            // Added on the first start past the run screen; cities is then nulled so later starts
            // do not add them again.
            if (AppState.currentScreen != Screen.SCREEN_RUN && cities != null) {
                for (String name : cities.split(",")) {
                    WeatherData city = AppHost.find(name);
                    System.out.println("== added " + city.getName() + ": " + QueueManager.addItem(city));
                }
                cities = null;
            }
            // 50 steps, 5 s of looper time, so the screen settles before it is printed.
            AppHost.run(50);
            System.out.println("== start " + i + ": " + AppState.currentScreen);
            System.out.print(AppHost.texts(app.get().findViewById(R.id.container)));
            if (i == runs) {
                // A missing or empty property splits into one empty string, which the isEmpty
                // check skips.
                for (String screen : System.getProperty("start.screens", "").split(",")) {
                    if (!screen.isEmpty()) {
                        // For example FORECAST becomes SCREEN_FORECAST; an unknown name makes
                        // valueOf throw IllegalArgumentException.
                        WeatherApp.setScreen(Screen.valueOf("SCREEN_" + screen));
                        AppHost.run(50);
                        System.out.println("== " + AppState.currentScreen);
                        System.out.print(AppHost.texts(app.get().findViewById(R.id.container)));
                    }
                }
            }
            // A full tear-down, so the next start builds a fresh activity.
            app.pause().stop().destroy();
        }
    }
}
