/*
 * Helpers the map tests call to start the app, fake a location and inspect what the map drew.
 * startWithCities runs a first launch until its progress dialog closes, restarts, waits for the
 * Cities screen and adds cities, so every later helper acts on a prepared app. The rest compare a
 * drawn tile with the test server's, place the device's last fix, tap views, and read the legend's
 * resource or a tile provider's paint alpha.
 */
package com.seldelix.weathernow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Set-up shared by the map tests: the app started as a user does, with saved cities. */
final class MapHost {
    private MapHost() {
    }

    /** First start (city database prepared), then a later start on Cities with the named cities added. */
    static ActivityController<RootActivity> startWithCities(String... names) throws IOException {
        ActivityController<RootActivity> app = AppHost.launch();
        // The progress dialog shown while the city database is prepared; the first start only
        // counts as done once it closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
        // Destroying and launching again gives the later start, which is awaited on the Cities
        // screen.
        app.pause().stop().destroy();
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_CITIES));
        AppHost.addCities(names);
        return app;
    }

    /**
     * The tile holds the stand-in server's tile of that layer at z/x/y. Robolectric's canvas copies
     * pixels without the paint's alpha, so the pixels stay the server's; see {@link #paintAlpha}.
     */
    static void assertServerTile(String layer, byte[] png, int z, int x, int y) throws IOException {
        // The reference is fetched from the server's own URL for that layer and position, e.g. z
        // 3, x 4, y 2 gives /tiles/android/<layer>/3/4/2.png.
        BufferedImage served = ImageIO.read(new URL(AppHost.server().base()
                + "/tiles/android/" + layer + "/" + z + "/" + x + "/" + y + ".png"));
        BufferedImage tile = ImageIO.read(new ByteArrayInputStream(png));
        // Only the width is checked; the sampling below assumes 256 pixels on each side.
        assertEquals(256, tile.getWidth());
        // Every 15th pixel from 0 to 255 on both axes gives 18 by 18 = 324 sampled points, enough
        // to catch a wrong or shifted tile without comparing all 65536.
        for (int py = 0; py < 256; py += 15) {
            for (int px = 0; px < 256; px += 15) {
                // Colours are compared as hex ARGB strings, so a mismatch prints readable values,
                // and the message names the layer and the point.
                assertEquals(layer + " " + px + "," + py,
                        Integer.toHexString(served.getRGB(px, py)), Integer.toHexString(tile.getRGB(px, py)));
            }
        }
    }

    /** Location permitted, and the device's last fix at the given point. */
    static void locatedAt(double lat, double lng) {
        // Granted first, so any permission check made before asking for a fix passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The current time on the fix, so it reads as recent rather than as a fix from time zero.
        here.setTime(System.currentTimeMillis());
        // The same fix for every provider, so whichever provider is queried returns this point.
        for (String provider : locations.getAllProviders()) {
            shadowOf(locations).setLastKnownLocation(provider, here);
        }
    }

    static void assertAt(WeatherData city, double lat, double lng) {
        // City coordinates are held as strings; they are parsed and matched within 1e-4 degrees,
        // about eleven metres of latitude, to allow for rounding.
        assertEquals(Double.parseDouble(city.getLat()), lat, 1e-4);
        assertEquals(Double.parseDouble(city.getLong()), lng, 1e-4);
    }

    /** A tap (down and up) on the view, for views that listen to touches. */
    static void tap(View view) {
        // Raw touch events at (2, 2) instead of performClick, so views that react to touches
        // rather than clicks see a full down and up pair.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 2, 2, 0));
    }

    /** The drawable resource the map legend shows. */
    static int legend() {
        // Robolectric's drawable shadow remembers the resource id a drawable was created from, so
        // the legend is identified by resource and not by pixels.
        return shadowOf(((ImageView) WeatherApp.getActivity().findViewById(R.id.imageViewLegend)).getDrawable())
                .getCreatedFromResId();
    }

    /** The alpha (0-255) a tile provider draws its tiles with. */
    static int paintAlpha(Object provider, String field) throws ReflectiveOperationException {
        // Reads a private Paint field named by the caller; a wrong name throws
        // NoSuchFieldException, which reaches the calling test.
        Field paint = provider.getClass().getDeclaredField(field);
        paint.setAccessible(true);
        return ((Paint) paint.get(provider)).getAlpha();
    }
}
