/*
 * Runs the maps tab and the search map with the Google map classes available and checks the
 * GoogleCityMap and GoogleSearchMapManager objects that the screens keep. openMaps switches to the
 * maps screen and waits for a visible marker, after which the layer's map, marker and overlay
 * fields can be read directly. The tests cover the default clouds layer and its alpha, the earth
 * toggle and its saved value, and following the carousel's city. They also cover the zoom limit of
 * 6, per-layer tile paths, legends for each unit, restoring the saved layer on reopen, and the
 * search map's markers, focus and location handling.
 */
package com.seldelix.weathernow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.TileOverlay;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The maps tab and the search map on the Google path (Play services stand-in present), and the map screen's rules. */
@RunWith(RobolectricTestRunner.class)
public class GoogleCityMapTest {

    /** Opens the Maps tab as its tab listener does and waits for the marker on the current city. */
    private static GoogleCityMap openMaps() {
        WeatherApp.setScreen(Screen.SCREEN_MAPS);
        // Each link may still be null while the screen is being built, so every one is checked
        // before the marker.
        assertTrue(AppHost.runUntil(() -> ScreenMap.get() != null && ScreenMap.get().googleLayer != null
                && ScreenMap.get().googleLayer.marker != null && ScreenMap.get().googleLayer.marker.isVisible()));
        return ScreenMap.get().googleLayer;
    }

    @Test
    public void mapsTabShowsTheCityAndItsWeatherLayerAndFollowsTheCity() throws Exception {
        RootActivity activity = MapHost.startWithCities("Paris", "London").get();
        SettingsStore.setLayerAlpha(activity, 40);
        GoogleCityMap layer = openMaps();
        GoogleMap map = layer.map;

        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        UiSettings ui = map.getUiSettings();
        assertFalse(ui.isMapToolbarEnabled() || ui.isCompassEnabled() || ui.isIndoorLevelPickerEnabled()
                || ui.isMyLocationButtonEnabled() || ui.isRotateGesturesEnabled());
        WeatherData city = ForecastList.getCurrent();
        assertEquals(city.getName(), layer.marker.getTitle());
        MapHost.assertAt(city, layer.marker.getPosition().latitude, layer.marker.getPosition().longitude);
        CameraPosition camera = map.getCameraPosition();
        MapHost.assertAt(city, camera.target.latitude, camera.target.longitude);
        // This path opens at zoom 6.
        assertEquals(6f, camera.zoom, 0f);

        // The saved layer (none yet: clouds) as tiles from the tile server, at the saved 40 %.
        TileOverlay clouds = layer.cloudsOverlay;
        // Only the chosen layer's overlay exists at first.
        assertEquals(1, map.getTileOverlays().size());
        assertTrue(clouds.isVisible());
        int[] xyz = clouds.getTileCoordinates();
        // getTileCoordinates gives x, y, z, and MapHost takes z, x, y.
        MapHost.assertServerTile("clouds", clouds.awaitTile(10000).data, xyz[2], xyz[0], xyz[1]);
        // 40 percent of 255 is 102, read from the provider's field named tilePaint.
        assertEquals(102, MapHost.paintAlpha(layer.cloudsProvider, "tilePaint"));
        assertEquals(R.drawable.legend_clouds, MapHost.legend());

        // The earth button toggles satellite and back, and saves it.
        View earth = activity.findViewById(R.id.mapLayerButton);
        MapHost.tap(earth);
        assertEquals(2, map.getMapType());
        // The earth choice is saved as 1 for satellite and 0 for normal.
        assertEquals(1, SettingsStore.getMapEarth(activity));
        MapHost.tap(earth);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(0, SettingsStore.getMapEarth(activity));

        // Swiping the city carousel to the other city moves marker and camera there.
        CityBarDrawable.selectPage(ForecastList.getCurrent() == AppState.savedCities.get(0) ? 1 : 0);
        WeatherData other = ForecastList.getCurrent();
        assertTrue(AppHost.runUntil(() -> other.getName().equals(layer.marker.getTitle())));
        MapHost.assertAt(other, layer.marker.getPosition().latitude, layer.marker.getPosition().longitude);
        MapHost.assertAt(other, map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude);

        // Leaving removes the map fragment.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.mapLayout) instanceof MapFragment);
        WeatherApp.setScreen(Screen.SCREEN_HOME);
        AppHost.run(20);
        assertNull(activity.getFragmentManager().findFragmentById(R.id.mapLayout));
        // Leaving also drops the layer's map reference.
        assertNull(layer.map);
    }

    @Test
    public void layerChoiceSwitchesTilesAndLegendIsSavedAndZoomIsHeldAtSix() throws Exception {
        RootActivity activity = MapHost.startWithCities("Paris").get();
        GoogleCityMap layer = openMaps();
        GoogleMap map = layer.map;

        // Zoom 9 is held at 6 while 3 is kept, so 6 is only an upper limit; zoom 6 is restored
        // before the layer loop.
        map.animateCamera(CameraUpdateFactory.zoomTo(9));
        assertEquals(6f, map.getCameraPosition().zoom, 0f);
        map.animateCamera(CameraUpdateFactory.zoomTo(3));
        assertEquals(3f, map.getCameraPosition().zoom, 0f);
        map.animateCamera(CameraUpdateFactory.zoomTo(6));

        // Each layer button shows only its own layer, fetched from its own tile path, and saves it.
        int[] buttons = {R.id.msbPrecipitation, R.id.msbPressure, R.id.msbWind, R.id.msbTemperature, R.id.msbClouds};
        String[] paths = {"precipitation", "pressure", "wind", "temp", "clouds"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(buttons[i], SettingsStore.getMapLayer(activity));
            TileOverlay[] overlays = {layer.precipitationOverlay, layer.pressureOverlay, layer.windOverlay,
                    layer.temperatureOverlay, layer.cloudsOverlay};
            for (int j = 0; j < overlays.length; j++) {
                // Overlays never chosen may still be null, which counts as not visible; the
                // message names the layer.
                assertEquals(paths[j], i == j, overlays[j] != null && overlays[j].isVisible());
            }
            int[] xyz = overlays[i].getTileCoordinates();
            MapHost.assertServerTile(paths[i], overlays[i].awaitTile(10000).data, xyz[2], xyz[0], xyz[1]);
        }

        // A map made again for the same layer gets its own overlay of the chosen layer.
        GoogleCityMap remade = layer;
        // The same object is removed and re-initialised; afterwards its map holds one overlay,
        // clouds, the layer clicked last.
        remade.removeMapFragment();
        remade.initMap();
        assertTrue(AppHost.runUntil(() -> remade.map != null));
        assertEquals(1, remade.map.getTileOverlays().size());
        assertTrue(remade.cloudsOverlay.isVisible());

        // The legend follows the layer and the chosen units.
        int[][] legends = {
                {R.id.msbTemperature, 0, R.drawable.legend_temp_c}, {R.id.msbTemperature, 1, R.drawable.legend_temp_f},
                {R.id.msbPressure, 0, R.drawable.legend_pressure_mb}, {R.id.msbPressure, 1, R.drawable.legend_pressure_inches},
                {R.id.msbPressure, 2, R.drawable.legend_pressure_mm}, {R.id.msbPressure, 3, R.drawable.legend_pressure_kpa},
                {R.id.msbWind, 0, R.drawable.legend_wind_mph}, {R.id.msbWind, 1, R.drawable.legend_wind_kmh},
                {R.id.msbWind, 2, R.drawable.legend_wind_ms}, {R.id.msbWind, 3, R.drawable.legend_wind_knots},
                {R.id.msbPrecipitation, 0, R.drawable.legend_precip}, {R.id.msbClouds, 0, R.drawable.legend_clouds}};
        for (int[] c : legends) {
            // All three unit settings take the same index, so each row tests only the unit its
            // layer uses; pressure with index 2 gives the mm legend.
            SettingsStore.setTemp(activity, c[1]);
            SettingsStore.setPressure(activity, c[1]);
            SettingsStore.setWindSpeed(activity, c[1]);
            ScreenMap.setLayerButtonActive(c[0]);
            assertEquals(c[0] + "/" + c[1], c[2], MapHost.legend());
        }

        // The chosen layer comes back when the map screen is opened again.
        activity.findViewById(R.id.msbWind).performClick();
        // Wind was saved as the layer, and the last legend row left every unit at index 0, so the
        // reopened legend is mph.
        WeatherApp.setScreen(Screen.SCREEN_HOME);
        AppHost.run(20);
        layer = openMaps();
        assertEquals(R.id.msbWind, ScreenMap.get().layerButtonId);
        assertTrue(layer.windOverlay.isVisible());
        // Reopening builds only the saved wind overlay; clouds is never created.
        assertNull(layer.cloudsOverlay);
        assertEquals(R.drawable.legend_wind_mph, MapHost.legend());
    }

    @Test
    public void searchMapShowsAMarkerPerResultAndMyLocationAndFocusesTheTappedResult() throws Exception {
        MapHost.locatedAt(40.0, -3.5);
        RootActivity activity = MapHost.startWithCities().get();
        activity.findViewById(R.id.cities_et).performClick();
        // The manager and its map appear only after the search field is tapped.
        assertTrue(AppHost.runUntil(() -> ScreenSearch.get() != null && ScreenSearch.get().googleSearchMap != null
                && ScreenSearch.get().googleSearchMap.map != null));
        GoogleSearchMapManager search = ScreenSearch.get().googleSearchMap;
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_map_bg).getVisibility());
        assertTrue(search.map.isMyLocationEnabled());
        assertEquals(10f, search.map.getCameraPosition().zoom, 0f);
        assertEquals(40.0, search.map.getCameraPosition().target.latitude, 1e-6);

        ((EditText) activity.findViewById(R.id.cities_et)).setText("New");
        ListView list = activity.findViewById(R.id.searchListView);
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 3));
        // One marker per result, kept in search.markers in list order.
        assertEquals(3, search.map.getMarkers().size());
        for (int i = 0; i < 3; i++) {
            assertEquals(AppState.pendingCities.get(i).getName(), search.markers.get(i).getTitle());
        }

        // Tapping row 1 centres the camera on it, keeps zoom 10, and shows an info window only on
        // its marker.
        list.getChildAt(1).performClick();
        AppHost.run(2);
        WeatherData tapped = AppState.pendingCities.get(1);
        Marker marker = search.markers.get(1);
        MapHost.assertAt(tapped, search.map.getCameraPosition().target.latitude, search.map.getCameraPosition().target.longitude);
        assertEquals(10f, search.map.getCameraPosition().zoom, 0f);
        assertTrue(marker.isInfoWindowShown());
        assertFalse(search.markers.get(0).isInfoWindowShown());

        // Without the permission, after Cancel and a new search: no my-location, zoom held at 20.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(20);
        activity.findViewById(R.id.cities_et).performClick();
        assertTrue(AppHost.runUntil(() -> ScreenSearch.get() != null && ScreenSearch.get().googleSearchMap != search
                && ScreenSearch.get().googleSearchMap.map != null));
        GoogleMap unlocated = ScreenSearch.get().googleSearchMap.map;
        assertFalse(unlocated.isMyLocationEnabled());
        assertEquals(10f, unlocated.getCameraPosition().zoom, 0f);
        // The request for 21 is capped at 20.
        unlocated.animateCamera(CameraUpdateFactory.zoomTo(21));
        assertEquals(20f, unlocated.getCameraPosition().zoom, 0f);
    }
}
