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
 * Until a(...) stores the map, every method except initMap returns without doing anything.
 */
public class AmazonSearchMapManager implements com.amazon.geo.mapsv2.w {

	com.amazon.geo.mapsv2.r						mapFragment	= null;
	com.amazon.geo.mapsv2.a_2					map			= null;
	ArrayList<com.amazon.geo.mapsv2.model.k>	markers		= new ArrayList<com.amazon.geo.mapsv2.model.k>();

	public void updateMarkers(ArrayList<WeatherData> cities) {
		if ((mapFragment == null) || (map == null)) {
			return;
		}
		map.a();
		// The list is rebuilt from cities on each call, so focusMarker only sees markers added
		// here.
		markers.clear();
		for (WeatherData city : cities) {
			float lat = Float.valueOf(city.getLat());
			float lon = Float.valueOf(city.getLong());
			String cityName = city.getName();
			MarkerOptions options = new MarkerOptions()
					.a(new LatLng(lat, lon))
					.a(cityName)
					.a(false)
					.b(true);
			com.amazon.geo.mapsv2.model.k marker = map.a(options);
			marker.c();
			markers.add(marker);
		}
		// The camera step needs at least one city and available location, and it is skipped when
		// no location comes back.
		if ((cities.size() != 0) && LocationAvailability.isAvailable()) {
			setLocationEnabled(true);
			Location l = map.b();
			if (l != null) {
				// Update the camera to user's current location
				com.amazon.geo.mapsv2.o cu = com.amazon.geo.mapsv2.p.a(new LatLng(l.getLatitude(), l.getLongitude()), 10);
				map.a(cu, 200, null);
			}
		}
	}

	public void setLocationEnabled(boolean enabled) {
		if ((map == null) || !LocationAvailability.isAvailable()) {
			return;
		}
		map.a(enabled);

	}

	public void focusMarker(float latitude, float longitude, String name) {
		if ((mapFragment == null) || (map == null)) {
			return;
		}
		for (com.amazon.geo.mapsv2.model.k marker : markers) {
			LatLng targetLatLong = marker.a();
			double deltaLat = Math.abs(targetLatLong.a - latitude);
			double deltaLong = Math.abs(targetLatLong.b - longitude);
			// A marker matches only when marker.b() equals name ignoring case and both differences
			// are under 0.001. The negated comparisons also reject NaN. Only the first match is
			// focused.
			if (!marker.b().equalsIgnoreCase(name) || !(deltaLat < 0.001) || !(deltaLong < 0.001)) {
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
		// Runs once, because a set mapFragment makes later calls return at once.
		if (mapFragment != null) {
			return;
		}
		try {
			if (map == null) {
				mapFragment = com.amazon.geo.mapsv2.r.a();
				FragmentManager manager = WeatherApp.getActivity().getFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();
				transaction.add(R.id.search_map_bg, mapFragment);
				transaction.commit();
				WeatherApp.getActivity().runOnUiThread(new MapInitTask(this));
			}
		}
		catch (NullPointerException e) {
			Logger.log("MapManagerSearch: initMap ", e);
		}
	}

	/**
	 * CameraZoomLimiter is attached only when location is unavailable.
	 * ScreenSearch.showMapBackground runs in both branches.
	 */
	@Override
	public void a(com.amazon.geo.mapsv2.a_2 wrapper) {
		map = wrapper;
		com.amazon.geo.mapsv2.y settings = map.c();
		settings.a(true);
		settings.d(false);
		settings.b(false);
		settings.c(false);
		settings.e(false);
		settings.f(false);
		if (LocationAvailability.isAvailable()) {
			// Show the user's location on the map
			map.a(true);
			// Set camera position to user's location and default zoom level
			LocationManager locationManager = (LocationManager) WeatherApp.getActivity().getSystemService(
					Context.LOCATION_SERVICE);
			String bestProvider = locationManager.getBestProvider(new Criteria(), false);
			Location myLocation = locationManager.getLastKnownLocation(bestProvider);
			if (myLocation != null) {
				LatLng target = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				com.amazon.geo.mapsv2.o cu = com.amazon.geo.mapsv2.p.a(target, 10);
				map.a(cu);
			}
			ScreenSearch.showMapBackground();
		}
		else {
			com.amazon.geo.mapsv2.o cu = com.amazon.geo.mapsv2.p.a(10f);
			map.a(cu);
			map.a(new CameraZoomLimiter(this));
			ScreenSearch.showMapBackground();
		}
	}
}// End class AmazonSearchMapManager
