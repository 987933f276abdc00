/*
 * Google Maps counterpart of the search map. initMap adds a MapFragment to search_map_bg and has
 * MapReadyRequest call getMapAsync on the UI thread, and onMapReady stores the GoogleMap that the
 * other methods need. updateMarkers and focusMarker return at once while mapFragment or map is
 * null, and setLocationEnabled returns while map is null. focusMarker hands the chosen marker to a
 * GoogleMarkerFocusTask, whose MarkerInfoWindowCallback opens its info window after the camera
 * move.
 */
package com.seldelix.weathernow.screens;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import ada.util.LocationAvailability;
import ada.log.Logger;

public class GoogleSearchMapManager implements OnMapReadyCallback {

	MapFragment			mapFragment	= null;
	GoogleMap			map			= null;
	/**
	 * One marker per city from the last updateMarkers call, in the same order; focusMarker
	 * searches only this list.
	 */
	ArrayList<Marker>	markers		= new ArrayList<Marker>();

	public void updateMarkers(ArrayList<WeatherData> cities) {
		if ((mapFragment == null) || (map == null)) {
			return;
		}
		map.clear();
		// The list is emptied along with the map so the two stay in step.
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
			Marker marker = map.addMarker(options);
			marker.hideInfoWindow();
			markers.add(marker);
		}
		// An empty city list leaves the camera alone. Otherwise the my-location layer is turned on
		// so getMyLocation can return a fix, and a null fix also leaves the camera alone.
		if ((cities.size() != 0) && LocationAvailability.isAvailable()) {
			setLocationEnabled(true);
			Location l = map.getMyLocation();
			if (l != null) {
				// Update the camera to user's current location
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(new LatLng(l.getLatitude(), l.getLongitude()), 10);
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
		for (Marker marker : markers) {
			LatLng targetLatLong = marker.getPosition();
			double deltaLat = Math.abs(targetLatLong.latitude - latitude);
			double deltaLong = Math.abs(targetLatLong.longitude - longitude);
			// Skips a marker whose title differs from name apart from case, or whose position
			// differs by 0.001 or more on either axis; writing the tests as !(d < 0.001) also
			// skips NaN differences. Example: a marker "London" at 51.5074, -0.1278 matches
			// (51.5070f, -0.1280f, "london").
			if (!marker.getTitle().equalsIgnoreCase(name) || !(deltaLat < 0.001) || !(deltaLong < 0.001)) {
				continue;
			}
			// Set camera to appropriate position and zoom level to focus on the marker,
			// posted to run later on the handler's thread
			Handler handler = new Handler();
			handler.post(new GoogleMarkerFocusTask(this, latitude, longitude, marker));
			// Stops after the first match, so at most one focus task is posted per call.
			break;
		}
	}

	public void initMap() {
		// Runs once, because a set mapFragment makes later calls return at once. A failed attempt
		// clears it, so the next call tries again.
		if (mapFragment != null) {
			return;
		}
		try {
			if (map == null) {
				mapFragment = MapFragment.newInstance();
				FragmentManager manager = WeatherApp.getActivity().getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.search_map_bg, mapFragment);
				transaction.commit();
				WeatherApp.getActivity().runOnUiThread(new MapReadyRequest(this));
			}
		}
		catch (NullPointerException e) {
			Logger.log("MapManagerSearch: initMap ", e);
			mapFragment = null;
		}
	}

	/**
	 * Gestures are all enabled first and rotation is disabled after, because the reverse order
	 * would turn rotation back on. With location available, the camera goes to the last known fix
	 * at zoom 10 when there is one. Without it, the camera zooms to 10 around its current target
	 * and ZoomLimitListener caps zoom at 20.
	 */
	public void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		UiSettings settings = map.getUiSettings();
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
			String bestProvider = locationManager.getBestProvider(new Criteria(), false);
			Location myLocation = locationManager.getLastKnownLocation(bestProvider);
			if (myLocation != null) {
				LatLng target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(target, 10);
				map.animateCamera(cu);
			}
			ScreenSearch.showMapBackground();
		}
		else {
			CameraUpdate cu = CameraUpdateFactory.zoomTo(10f);
			map.animateCamera(cu);
			map.setOnCameraChangeListener(new ZoomLimitListener(this));
			ScreenSearch.showMapBackground();
		}
	}
}// End class GoogleSearchMapManager
