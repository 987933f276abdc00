/*
 * Shows search-result cities as markers on an Amazon map. initMap adds a map fragment to the
 * search_map_bg container and has MapInitTask request the map on the UI thread. onMapReady later
 * stores the map, sets its UI options and sets the first camera position. updateMarkers replaces
 * all markers with one per city, and focusMarker picks one of them and posts a MarkerFocusTask
 * that moves the camera, after which CameraAnimationCallback opens its info window.
 */
package com.seldelix.weathernow.screens;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;

import java.util.ArrayList;

import ada.util.LocationAvailability;
import ada.log.Logger;

/**
 * Until onMapReady(...) stores the map, every method except initMap returns without doing anything.
 */
public class AmazonSearchMapManager implements com.amazon.geo.mapsv2.MapReadyListener {

	/**
	 * Set by initMap before the map exists; once set, initMap returns at once on every later call.
	 */
	com.amazon.geo.mapsv2.MapFragment				mapFragment	= null;
	com.amazon.geo.mapsv2.MapWrapper				map			= null;
	/**
	 * Mirrors the markers now on map, in the order of the cities last passed to updateMarkers;
	 * focusMarker searches only this list.
	 */
	ArrayList<com.amazon.geo.mapsv2.model.Marker>	markers		= new ArrayList<com.amazon.geo.mapsv2.model.Marker>();

	public void updateMarkers(ArrayList<WeatherData> cities) {
		if ((mapFragment == null) || (map == null)) {
			return;
		}
		map.clear();
		// Cleared together with map.clear() so focusMarker never matches a marker that is no
		// longer on the map.
		markers.clear();
		for (WeatherData city : cities) {
			float lat = Float.valueOf(city.getLat());
			float lon = Float.valueOf(city.getLong());
			String cityName = city.getName();
			MarkerOptions options = new MarkerOptions()
					.position(new LatLng(lat, lon))
					.title(cityName)
					.draggable(false)
					.visible(true);
			com.amazon.geo.mapsv2.model.Marker marker = map.addMarker(options);
			// New markers start with their info window closed; only a focused marker opens it.
			marker.hideInfoWindow();
			markers.add(marker);
		}
		// The camera moves only when there is at least one city and location is available;
		// getMyLocation can still return null before a fix arrives, and then the camera stays
		// where it is.
		if ((cities.size() != 0) && LocationAvailability.isAvailable()) {
			setLocationEnabled(true);
			Location l = map.getMyLocation();
			if (l != null) {
				// Update the camera to user's current location
				com.amazon.geo.mapsv2.CameraUpdate cu = com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 10);
				map.animateCamera(cu, 200, null);
			}
		}
	}

	public void setLocationEnabled(boolean enabled) {
		if ((map == null) || !LocationAvailability.isAvailable()) {
			return;
		}
		map.setMyLocationEnabled(enabled);

	}

	public void focusMarker(float latitude, float longitude, String name) {
		if ((mapFragment == null) || (map == null)) {
			return;
		}
		// Example: a marker titled Paris at 48.8566, 2.3522 matches focusMarker(48.8570f, 2.3520f,
		// "PARIS"), since the differences are about 0.0004 and 0.0002.
		for (com.amazon.geo.mapsv2.model.Marker marker : markers) {
			LatLng targetLatLong = marker.getPosition();
			double deltaLat = Math.abs(targetLatLong.latitude - latitude);
			double deltaLong = Math.abs(targetLatLong.longitude - longitude);
			// A marker matches only when marker.getTitle() equals name ignoring case and both differences
			// are under 0.001. The negated comparisons also reject NaN. Only the first match is
			// focused.
			if (!marker.getTitle().equalsIgnoreCase(name) || !(deltaLat < 0.001) || !(deltaLong < 0.001)) {
				continue;
			}
			// Set camera to appropriate position and zoom level to focus on the
			// marker, posted to run later on the handler's thread
			Handler handler = new Handler();
			handler.post(new MarkerFocusTask(this, latitude, longitude, marker));
			break;
		}
	}

	public void initMap() {
		if (mapFragment != null) {
			return;
		}
		try {
			if (map == null) {
				mapFragment = com.amazon.geo.mapsv2.MapFragment.newInstance();
				FragmentManager manager = WeatherApp.getActivity().getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.search_map_bg, mapFragment);
				transaction.commit();
				// The map is delivered later through onMapReady, so map is still null when initMap
				// returns and the other methods stay no-ops until then.
				WeatherApp.getActivity().runOnUiThread(new MapInitTask(this));
			}
		}
		catch (NullPointerException e) {
			Logger.log("MapManagerSearch: initMap ", e);
		}
	}

	/**
	 * Turns on all gestures first and then turns rotation off; reversing those two calls would
	 * enable rotation again. Both branches zoom to 10 and show the map background, but only the
	 * branch without location installs CameraZoomLimiter.
	 */
	@Override
	public void onMapReady(com.amazon.geo.mapsv2.MapWrapper wrapper) {
		map = wrapper;
		com.amazon.geo.mapsv2.UiSettingsWrapper settings = map.getUiSettings();
		settings.setAllGesturesEnabled(true);
		settings.setMapToolbarEnabled(false);
		settings.setCompassEnabled(false);
		settings.setIndoorLevelPickerEnabled(false);
		settings.setMyLocationButtonEnabled(false);
		settings.setRotateGesturesEnabled(false);
		if (LocationAvailability.isAvailable()) {
			// Show the user's location on the map
			map.setMyLocationEnabled(true);
			// Set camera position to user's location and default zoom level
			LocationManager locationManager = (LocationManager) WeatherApp.getActivity().getSystemService(
					Context.LOCATION_SERVICE);
			// Passing false lets a disabled provider be chosen, so the last known location can be
			// null, and then the camera is left where it is.
			String bestProvider = locationManager.getBestProvider(new Criteria(), false);
			Location myLocation = locationManager.getLastKnownLocation(bestProvider);
			if (myLocation != null) {
				LatLng target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				com.amazon.geo.mapsv2.CameraUpdate cu = com.amazon.geo.mapsv2.CameraUpdateFactory.newLatLngZoom(target, 10);
				map.animateCamera(cu);
			}
			ScreenSearch.showMapBackground();
		}
		else {
			com.amazon.geo.mapsv2.CameraUpdate cu = com.amazon.geo.mapsv2.CameraUpdateFactory.zoomTo(10f);
			map.animateCamera(cu);
			map.setOnCameraChangeListener(new CameraZoomLimiter(this));
			ScreenSearch.showMapBackground();
		}
	}
}// End class AmazonSearchMapManager
