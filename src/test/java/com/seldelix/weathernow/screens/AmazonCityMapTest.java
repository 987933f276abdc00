/*
 * Runs the maps tab and the city search map with Play services reported missing, so the screens
 * fall back to their Amazon map layer, and checks the engine maps they create. System properties
 * switch whether Play services and the Amazon runtime are present; they are set before and cleared
 * after each test. engineMap finds the map by walking the view tree under a container, and
 * visibleOverlay insists that a single tile layer is visible. assertServerTile waits for that
 * layer's tile and checks it through MapHost against the tile server path. A separate test covers
 * the runtime's error dialog across an activity recreation.
 */
package com.seldelix.weathernow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amazon.geo.mapsv2.CameraUpdateFactory;
import com.amazon.geo.mapsv2.MapFragment;
import com.amazon.geo.mapsv2.runtime.EngineMap;
import com.amazon.geo.mapsv2.runtime.EngineMarker;
import com.amazon.geo.mapsv2.runtime.EngineTileOverlay;
import com.amazon.geo.mapsv2.runtime.EngineUiSettings;
import com.amazon.geo.mapsv2.runtime.ErrorDialogFragment;
import com.amazon.geo.mapsv2.runtime.MapSurface;
import com.amazon.geo.mapsv2.runtime.RuntimeModule;
import com.google.android.gms.common.GoogleApiAvailability;
import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.screens.items.carousel.CityBarDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The maps tab and the search map on the Amazon path: Play services missing, the Amazon Maps runtime present. */
@RunWith(RobolectricTestRunner.class)
public class AmazonCityMapTest {

    @Before
    public void playServicesMissing() {
        // Set before the app starts, so the availability check sees Play services missing.
        System.setProperty(GoogleApiAvailability.MISSING_PROPERTY, "true");
    }

    @After
    public void clearSwitches() {
        // Properties are JVM-wide, so both are cleared after every test, including the runtime
        // switch set partway through a test.
        System.clearProperty(GoogleApiAvailability.MISSING_PROPERTY);
        System.clearProperty(RuntimeModule.MISSING_PROPERTY);
    }

    /** The engine map shown in the container's map view, or null when there is none. */
    private static EngineMap engineMap(View view) {
        // Depth-first: returns the map of the first MapSurface found among the container's
        // descendants.
        if (view instanceof MapSurface) {
            return ((MapSurface) view).getMap();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EngineMap map = engineMap(((ViewGroup) view).getChildAt(i));
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    private static EngineTileOverlay visibleOverlay(EngineMap map) {
        EngineTileOverlay shown = null;
        for (EngineTileOverlay overlay : map.getTileOverlays()) {
            if (overlay.isVisible()) {
                // Fails as soon as a second visible overlay turns up.
                assertNull("one layer at a time", shown);
                shown = overlay;
            }
        }
        return shown;
    }

    private static void assertServerTile(String path, EngineTileOverlay overlay) throws Exception {
        // Blocks up to 10 seconds for the overlay's tile bytes.
        byte[] png = overlay.awaitTile(10000).data;
        // The tile key reads z/x/y, and the parts are passed in that order.
        String[] zxy = overlay.getTileKey().split("/");
        MapHost.assertServerTile(path, png, Integer.parseInt(zxy[0]), Integer.parseInt(zxy[1]), Integer.parseInt(zxy[2]));
    }

    @Test
    public void mapsTabShowsTheCityAndItsWeatherLayerOnTheAmazonRuntime() throws Exception {
        RootActivity activity = MapHost.startWithCities("Paris", "London").get();
        // 40 percent of 255 is 102, the alpha later read from the provider's field named paint.
        SettingsStore.setLayerAlpha(activity, 40);
        WeatherApp.setScreen(Screen.SCREEN_MAPS);
        // Waits until the map exists with exactly one visible marker, the current city's.
        assertTrue(AppHost.runUntil(() -> engineMap(activity.findViewById(R.id.mapLayout)) != null
                && engineMap(activity.findViewById(R.id.mapLayout)).getMarkers().size() == 1
                && engineMap(activity.findViewById(R.id.mapLayout)).getMarkers().get(0).isVisible()));
        AmazonCityMap layer = ScreenMap.get().amazonLayer;
        // Only the Amazon layer is made on this path.
        assertNull(ScreenMap.get().googleLayer);
        EngineMap map = engineMap(activity.findViewById(R.id.mapLayout));

        // Map type 1 is normal, and 2 after the earth button is satellite.
        assertEquals(1, map.getMapType());
        EngineUiSettings ui = map.getUiSettings();
        assertFalse(ui.isMapToolbarEnabled() || ui.isCompassEnabled() || ui.isIndoorLevelPickerEnabled()
                || ui.isMyLocationButtonEnabled() || ui.isRotateGesturesEnabled());
        WeatherData city = ForecastList.getCurrent();
        EngineMarker marker = map.getMarkers().get(0);
        assertEquals(city.getName(), marker.getTitle());
        MapHost.assertAt(city, marker.getPosition().latitude, marker.getPosition().longitude);
        MapHost.assertAt(city, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
        // This map opens at zoom 4.
        assertEquals(4f, map.getCameraPosition().zoom, 0f);
        assertServerTile("clouds", visibleOverlay(map));
        assertEquals(102, MapHost.paintAlpha(layer.cloudsProvider, "paint"));
        assertEquals(R.drawable.legend_clouds, MapHost.legend());

        // Zoom is held at 4; each layer button shows its own layer from its own tile path and saves it.
        layer.map.animateCamera(CameraUpdateFactory.zoomTo(8f));
        assertEquals(4f, map.getCameraPosition().zoom, 0f);
        int[] buttons = {R.id.msbPrecipitation, R.id.msbPressure, R.id.msbWind, R.id.msbTemperature, R.id.msbClouds};
        String[] paths = {"precipitation", "pressure", "wind", "temp", "clouds"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(buttons[i], SettingsStore.getMapLayer(activity));
            // Each click saves the button id and swaps the single visible overlay to that layer's
            // tile path.
            assertServerTile(paths[i], visibleOverlay(map));
        }

        // The earth button toggles satellite and back.
        View earth = activity.findViewById(R.id.mapLayerButton);
        MapHost.tap(earth);
        // One tap switches the map to satellite.
        assertEquals(2, map.getMapType());

        // The marker follows the city chosen in the carousel.
        CityBarDrawable.selectPage(ForecastList.getCurrent() == AppState.savedCities.get(0) ? 1 : 0);
        WeatherData other = ForecastList.getCurrent();
        // The wait is on the marker reference taken earlier, so the same marker is moved rather
        // than replaced.
        assertTrue(AppHost.runUntil(() -> other.getName().equals(marker.getTitle())));
        MapHost.assertAt(other, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

        // A map made again for the same layer gets its own overlay of the chosen layer.
        layer.removeMapFragment();
        layer.initMap();
        // initMap finishes later; layer.map is set once the map is ready.
        assertTrue(AppHost.runUntil(() -> layer.map != null));
        assertServerTile("clouds", visibleOverlay(engineMap(activity.findViewById(R.id.mapLayout))));

        // Leaving removes the fragment.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mapLayout) instanceof MapFragment);
        WeatherApp.setScreen(Screen.SCREEN_HOME);
        AppHost.run(20);
        // No fragment remains in mapLayout after leaving.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.mapLayout));

        // With the runtime gone, the map view shows the runtime's error message instead of a map.
        System.setProperty(RuntimeModule.MISSING_PROPERTY, "true");
        WeatherApp.setScreen(Screen.SCREEN_MAPS);
        AppHost.run(20);
        assertNull(engineMap(activity.findViewById(R.id.mapLayout)));
        // The whole text under mapLayout must be exactly that message plus one newline.
        assertEquals(activity.getString(R.string.amazon_maps_service_missing_manual_message) + "\n",
                AppHost.texts(activity.findViewById(R.id.mapLayout)));
    }

    @Test
    public void runtimeErrorDialogIsNotShownAgainOnTheOldActivityAfterARotation() {
        // A plain activity hosts the dialog fragment, apart from the app.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        Dialog error = new AlertDialog.Builder(host.get()).setMessage("runtime missing").create();
        ErrorDialogFragment.newInstance(error, null).show(host.get().getFragmentManager(), "error");
        host.get().getFragmentManager().executePendingTransactions();
        assertTrue(error.isShowing());
        // After recreate, the fragment is restored under its tag, but the dialog from the old
        // activity stays closed.
        host.recreate();
        assertNotNull(host.get().getFragmentManager().findFragmentByTag("error"));
        assertFalse(error.isShowing());
    }

    @Test
    public void searchMapShowsAMarkerPerResultAndMyLocationAndFocusesTheTappedResult() throws Exception {
        // The location is set before launch, so the search map centres on latitude 40.
        MapHost.locatedAt(40.0, -3.5);
        RootActivity activity = MapHost.startWithCities().get();
        activity.findViewById(R.id.cities_et).performClick();
        // The search map exists only after the search field is tapped.
        assertTrue(AppHost.runUntil(() -> engineMap(activity.findViewById(R.id.search_map_bg)) != null
                && ScreenSearch.get().amazonSearchMap.map != null));
        EngineMap map = engineMap(activity.findViewById(R.id.search_map_bg));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_map_bg).getVisibility());
        assertTrue(map.isMyLocationEnabled());
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertEquals(40.0, map.getCameraPosition().target.latitude, 1e-6);

        ((EditText) activity.findViewById(R.id.cities_et)).setText("New");
        // Typing New must lead to three list rows, with one marker per row titled in list order.
        ListView list = activity.findViewById(R.id.searchListView);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 3));
        assertEquals(3, map.getMarkers().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(AppState.pendingCities.get(i).getName(), map.getMarkers().get(i).getTitle());
        }

        // Tapping row 1 centres the map on that city at zoom 10 and opens only its marker's info
        // window.
        list.getChildAt(1).performClick();
        AppHost.run(2);
        MapHost.assertAt(AppState.pendingCities.get(1), map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);
        assertEquals(10f, map.getCameraPosition().zoom, 0f);
        assertTrue(map.getMarkers().get(1).isInfoWindowShown());
        assertFalse(map.getMarkers().get(0).isInfoWindowShown());

        // Without the permission, after Cancel and a new search: no my-location, zoom held at 20.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // cities_button_right cancels the search, so the next tap builds a new map, distinct from
        // map.
        activity.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(20);
        activity.findViewById(R.id.cities_et).performClick();
        assertTrue(AppHost.runUntil(() -> engineMap(activity.findViewById(R.id.search_map_bg)) != null
                && engineMap(activity.findViewById(R.id.search_map_bg)) != map && ScreenSearch.get().amazonSearchMap.map != null));
        EngineMap unlocated = engineMap(activity.findViewById(R.id.search_map_bg));
        assertFalse(unlocated.isMyLocationEnabled());
        assertEquals(10f, unlocated.getCameraPosition().zoom, 0f);
        // Zoom 21 is capped to 20 on the search map.
        ScreenSearch.get().amazonSearchMap.map.animateCamera(CameraUpdateFactory.zoomTo(21f));
        assertEquals(20f, unlocated.getCameraPosition().zoom, 0f);
    }
}
