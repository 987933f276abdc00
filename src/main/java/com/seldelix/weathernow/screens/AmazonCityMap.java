/*
 * Shows one city on a com.amazon.geo.mapsv2 map inside R.id.mapLayout, with a single marker and
 * one weather tile layer chosen by ScreenMap's layerButtonId. initMap adds the fragment and,
 * through InitMapTask, asks it for the map. onMapReady then stores the map, configures it and
 * builds five WeatherTileProvider objects, and only after that can showWeatherMarker and the
 * overlay methods act. Each overlay is attached the first time its layer is chosen and afterwards
 * only shown or hidden, until removeMapFragment drops them all.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.os.Handler;

import ada.log.Logger;

import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.TileOverlayOptions;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;

/**
 * Map screen built on the com.amazon.geo.mapsv2 API. Every public operation does nothing until
 * both mapFragment and map are set, and map is set only in onMapReady(MapWrapper).
 */
public class AmazonCityMap implements com.amazon.geo.mapsv2.MapReadyListener
{
	/**
	 * initMap sets the fragment first and onMapReady sets the map later, so for a while only the
	 * fragment exists and the guarded methods still do nothing.
	 */
	com.amazon.geo.mapsv2.MapFragment mapFragment = null;
	com.amazon.geo.mapsv2.MapWrapper map = null;
	/**
	 * Created by the first showWeatherMarker on a ready map and reused for later cities; the move
	 * task and fade listener read this field directly.
	 */
	com.amazon.geo.mapsv2.model.Marker marker = null;
	
	/**
	 * Replaced in every onMapReady, each with a URL template from buildTileUrl and full opacity
	 * until updateOverlayOpacity applies the user's setting.
	 */
	WeatherTileProvider cloudsProvider = null;
	WeatherTileProvider precipitationProvider = null;
	WeatherTileProvider pressureProvider = null;
	WeatherTileProvider windProvider = null;
	WeatherTileProvider temperatureProvider = null;
	
	/**
	 * Null until showSelectedOverlay first picks that layer on the current map; a non-null value
	 * means the overlay is already attached to map.
	 */
	com.amazon.geo.mapsv2.model.TileOverlay cloudsOverlay = null;
	com.amazon.geo.mapsv2.model.TileOverlay precipitationOverlay = null;
	com.amazon.geo.mapsv2.model.TileOverlay pressureOverlay = null;
	com.amazon.geo.mapsv2.model.TileOverlay windOverlay = null;
	com.amazon.geo.mapsv2.model.TileOverlay temperatureOverlay = null;
	
	/**
	 * Does nothing before onMapReady(MapWrapper) has supplied the map.
	 */
	public void setMapType(int mapType)
	{
		if((mapFragment != null) && (map != null))
		{
			map.setMapType(mapType);
		}
	}
	
	/**
	 * The map, fragment, marker and the old map's overlays are reset, which lets initMap build a
	 * new fragment on its next call and the new map get its own overlays.
	 */
	public void removeMapFragment()
	{
		// Without a fragment this does nothing, so a second call is harmless.
		if(mapFragment != null)
		{
			android.app.FragmentManager fm = WeatherApp.getActivity().getFragmentManager();
			android.app.FragmentTransaction ft = fm.beginTransaction();
			ft.remove(mapFragment);
			// commit() only schedules the removal, and it throws IllegalStateException if the
			// activity has already saved its state.
			ft.commit();
			
			// Providers are left as they are; the next onMapReady replaces them.
			map = null;
			mapFragment = null;
			marker = null;
			cloudsOverlay = null;
			precipitationOverlay = null;
			pressureOverlay = null;
			windOverlay = null;
			temperatureOverlay = null;
		}
	}
	
	/**
	 * Adds at most one map fragment: while mapFragment is set, further calls return at once. The
	 * map arrives later through onMapReady, so it cannot be used right after this returns.
	 */
	public void initMap()
	{
		if(mapFragment == null)
		{
			try
			{
				if((map == null))
				{
					mapFragment = com.amazon.geo.mapsv2.MapFragment.newInstance();
					
					android.app.FragmentManager fm = WeatherApp.getActivity().getFragmentManager();
					android.app.FragmentTransaction ft = fm.beginTransaction();
					// The add runs asynchronously, when the fragment manager executes its pending
					// transactions.
					ft.add(R.id.mapLayout, mapFragment);
					ft.commit();
					
					// runOnUiThread runs the task at once on the UI thread and posts it otherwise;
					// the task reads mapFragment, which is assigned above.
					WeatherApp.getActivity().runOnUiThread(new InitMapTask(this));
				}
			}
			catch(NullPointerException e)
			{
				// Only NullPointerException is caught and logged; any other exception reaches the
				// caller.
				Logger.logException("MapManagerCity:initMap ", e);
			}
		}
	}
	
	/**
	 * Latitude and longitude arrive as strings, and one that Float.valueOf cannot parse throws
	 * NumberFormatException out of this method.
	 */
	public void showWeatherMarker(WeatherData weather)
	{
		if((mapFragment != null) && (map != null))
		{
			boolean zoomOut = false;
			
			if(marker == null)
			{
				// The first marker on a map starts hidden at 0,0, and passing true makes the move
				// task use a 1 ms camera move instead of the default animation.
				zoomOut = true;
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(0, 0)).
						title("").draggable(false).visible(false);
				marker = map.addMarker(markerOptions);
			}
			
			String locationLat = weather.getLat();
			String locationLng = weather.getLong();
			// PointF keeps floats, so the coordinates hold about seven significant digits.
			PointF locationPoint = new PointF(Float.valueOf(locationLat),
					Float.valueOf(locationLng));
			
			// The Handler is bound to the calling thread's Looper, so the move runs after this
			// method returns; a thread without a Looper makes the constructor throw.
			Handler handler = new Handler();
			handler.post(new AmazonMarkerMoveTask(this, locationPoint, zoomOut, weather));

		    // Drives showing and hiding of the marker's info window
		    ValueAnimator alphaFade = ValueAnimator.ofInt(500, 0);
		    alphaFade.cancel();
		    alphaFade.removeAllUpdateListeners();
		    alphaFade.addUpdateListener(new AmazonMarkerFadeListener(this));
		    alphaFade.setDuration(3000);
		    // Each call starts a new 3000 ms animator counting from 500 down to 0.
		    alphaFade.start();
		}
	}
	
	/**
	 * Storing the map unlocks the guarded methods; the steps after it depend on their order.
	 */
	@Override
	public void onMapReady(com.amazon.geo.mapsv2.MapWrapper aMap)
	{
		map = aMap;
		
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        
        // The limiter pulls the camera back whenever zoom exceeds 4, the same zoom the move task
        // targets.
        map.setOnCameraChangeListener(new AmazonZoomLimiter(this));
        
        map.setMapType(1);
        
		// Providers must exist before showSelectedOverlay, which hands the selected one to
		// addTileOverlay.
		cloudsProvider = new WeatherTileProvider(buildTileUrl(R.id.msbClouds));
		precipitationProvider = new WeatherTileProvider(buildTileUrl(R.id.msbPrecipitation));
		pressureProvider = new WeatherTileProvider(buildTileUrl(R.id.msbPressure));
		windProvider = new WeatherTileProvider(buildTileUrl(R.id.msbWind));
		temperatureProvider = new WeatherTileProvider(buildTileUrl(R.id.msbTemperature));
		
		// On a fresh map every overlay field is null, so hideOverlays changes nothing and
		// showSelectedOverlay attaches the chosen layer and sets its opacity.
		hideOverlays();
		showSelectedOverlay();
		ScreenMap.updateLegend();
		ScreenMap.toggleEarthLayer();
		
		// This clears the cache of any overlay attached above before ScreenMap refreshes its data.
		clearTileCaches();
		ScreenMap.refreshMapData();
	}
	
	/**
	 * Null overlays are skipped; only overlays on the current map have a cache.
	 */
	void clearTileCaches()
	{
		if(cloudsOverlay != null)
		{
			cloudsOverlay.clearTileCache();
		}
		if(precipitationOverlay != null)
		{
			precipitationOverlay.clearTileCache();
		}
		if(pressureOverlay != null)
		{
			pressureOverlay.clearTileCache();
		}
		if(windOverlay != null)
		{
			windOverlay.clearTileCache();
		}
		if(temperatureOverlay != null)
		{
			temperatureOverlay.clearTileCache();
		}
	}
	
	/**
	 * Overlays are hidden, not removed, so a later showSelectedOverlay reuses them; showing never
	 * hides the others, so call this first to leave one layer visible.
	 */
	public void hideOverlays()
	{
		if((mapFragment != null) && (map != null))
		{
			if((cloudsOverlay != null) && (cloudsOverlay.isVisible()))
			{
				cloudsOverlay.setVisible(false);
			}
			if((precipitationOverlay != null) && (precipitationOverlay.isVisible()))
			{
				precipitationOverlay.setVisible(false);
			}
			if((pressureOverlay != null) && (pressureOverlay.isVisible()))
			{
				pressureOverlay.setVisible(false);
			}
			if((windOverlay != null) && (windOverlay.isVisible()))
			{
				windOverlay.setVisible(false);
			}
			if((temperatureOverlay != null) && (temperatureOverlay.isVisible()))
			{
				temperatureOverlay.setVisible(false);
			}
		}
	}
	
	/**
	 * An id other than the five layer buttons shows nothing but still updates opacity, and a null
	 * ScreenMap skips everything.
	 */
	public void showSelectedOverlay()
	{
		if((mapFragment != null) && (map != null))
		{
			ScreenMap screenMap = ScreenMap.get();

			if(screenMap != null)
			{		
				switch(screenMap.layerButtonId)
				{
				case R.id.msbTemperature:
					if(temperatureOverlay == null)
					{
						// The overlay is kept in its field for reuse by later selections and by
						// hideOverlays.
						temperatureOverlay = map.addTileOverlay(new
								TileOverlayOptions().tileProvider(temperatureProvider));
					}
					temperatureOverlay.setVisible(true);
					break;
				case R.id.msbWind:
					if(windOverlay == null)
					{
						windOverlay = map.addTileOverlay(new
								TileOverlayOptions().tileProvider(windProvider));
					}
					windOverlay.setVisible(true);
					break;
				case R.id.msbPressure:
					if(pressureOverlay == null)
					{
						pressureOverlay = map.addTileOverlay(new
								TileOverlayOptions().tileProvider(pressureProvider));
					}
					pressureOverlay.setVisible(true);
					break;
				case R.id.msbPrecipitation:
					if(precipitationOverlay == null)
					{
						precipitationOverlay = map.addTileOverlay(new
								TileOverlayOptions().tileProvider(precipitationProvider));
					}
					precipitationOverlay.setVisible(true);
					break;
				case R.id.msbClouds:
					if(cloudsOverlay == null)
					{
						cloudsOverlay = map.addTileOverlay(new
								TileOverlayOptions().tileProvider(cloudsProvider));
					}
					cloudsOverlay.setVisible(true);
					break;
				default:
					break;
				}
				
				updateOverlayOpacity();
			}
		}
	}
	
	/**
	 * The opacity percent comes from UnitFormatter.getLayerAlpha() and is stored in the provider's
	 * paint. Tiles already drawn keep the alpha they were drawn with.
	 */
	public void updateOverlayOpacity()
	{
		com.amazon.geo.mapsv2.model.TileOverlay currentOverlay = null;
		WeatherTileProvider currentProvider = null;
		
		// Unlike the other methods there is no map check; before any overlay exists only the
		// provider's paint changes.
		ScreenMap screenMap = ScreenMap.get();
		
		if(screenMap != null)
		{
			switch(screenMap.layerButtonId)
			{
			case R.id.msbTemperature:
				currentOverlay = temperatureOverlay;
				currentProvider = temperatureProvider;
				break;
			case R.id.msbWind:
				currentOverlay = windOverlay;
				currentProvider = windProvider;
				break;
			case R.id.msbPressure:
				currentOverlay = pressureOverlay;
				currentProvider = pressureProvider;
				break;
			case R.id.msbPrecipitation:
				currentOverlay = precipitationOverlay;
				currentProvider = precipitationProvider;
				break;
			case R.id.msbClouds:
				currentOverlay = cloudsOverlay;
				currentProvider = cloudsProvider;
				break;
			default:
				break;
			}
			
			if(currentOverlay != null)
			{
				currentOverlay.setFadeIn(true);
			}

			// setOpacity turns the percent into a 0-255 alpha, so 40 becomes 102.
			int opacity = UnitFormatter.getLayerAlpha();
			if(currentProvider != null)
			{
				currentProvider.setOpacity(opacity);
			}
		}
	}
	
	// Builds the tile URL template for the given layer button
	private static String buildTileUrl(int layerId)
	{	
		// The onServer base gets a layer segment and {z}/{x}/{y} placeholders that
		// WeatherTileProvider fills per tile: clouds ends in /clouds/{z}/{x}/{y}.png, and an
		// unknown id gets no segment.
		String providerUrl = com.seldelix.weathernow.AppConstants.onServer("http://maptiles.example/tiles/android");

    	switch(layerId)
    	{
	    	case R.id.msbClouds:
	    		providerUrl += "/clouds";
	    		break;
	    	case R.id.msbPrecipitation:
	    		providerUrl += "/precipitation";
	    		break;
	    	case R.id.msbPressure:
	    		providerUrl += "/pressure";
	    		break;
	    	case R.id.msbWind:
	    		providerUrl += "/wind";
	    		break;
	    	case R.id.msbTemperature:
	    		providerUrl += "/temp";
	    		break;
    	}
    	
    	providerUrl += "/{z}/{x}/{y}.png";
    	
    	return providerUrl;
	}
}
