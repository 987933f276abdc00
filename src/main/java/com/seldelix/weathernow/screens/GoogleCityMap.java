/*
 * Shows one city on a Google Maps MapFragment in R.id.mapLayout, with one marker and the weather
 * tile layer picked by ScreenMap's layerButtonId. initMap adds the fragment and GoogleMapAsyncTask
 * requests the map. onMapReady stores the map, configures it and builds five WebTileProvider
 * objects, and until then the marker and overlay methods do nothing. A Handler runs
 * GoogleMarkerMoveTask to place the marker and camera, and GoogleMarkerFadeListener opens and
 * closes the info window as an animator counts down.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.PointF;
import android.os.Handler;

import ada.log.Logger;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

public class GoogleCityMap implements OnMapReadyCallback
{
	/**
	 * Both this and map must be set for the marker and overlay methods to act; the map is set only
	 * later, in onMapReady.
	 */
	MapFragment mapFragment = null;
	GoogleMap map = null;
	/**
	 * Created by the first showWeatherMarker on a ready map and reused afterwards; the move task
	 * and fade listener use this field directly.
	 */
	Marker marker = null;
	
	/**
	 * initMap acts only while this is true; it starts true, and nothing in this class changes it.
	 */
	boolean mapReady = true;
	
	/**
	 * Rebuilt in each onMapReady from the buildTileUrl templates.
	 */
	WebTileProvider cloudsProvider = null;
	WebTileProvider precipitationProvider = null;
	WebTileProvider pressureProvider = null;
	WebTileProvider windProvider = null;
	WebTileProvider temperatureProvider = null;
	
	/**
	 * Null until showSelectedOverlay first chooses that layer on the current map.
	 */
	TileOverlay cloudsOverlay = null;
	TileOverlay precipitationOverlay = null;
	TileOverlay pressureOverlay = null;
	TileOverlay windOverlay = null;
	TileOverlay temperatureOverlay = null;
	
	public void setMapType(int mapType)
	{
		if((mapFragment != null) && (map != null))
		{
			map.setMapType(mapType);
		}
	}
	
	public void removeMapFragment()
	{
		// A call with no fragment does nothing, so repeated calls are harmless.
		if(mapFragment != null)
		{
			FragmentManager fm = WeatherApp.getActivity().getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(mapFragment);
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state, where commit would throw.
			ft.commitAllowingStateLoss();
			
			// Map, fragment, marker and the old map's overlays are reset, which lets initMap create
			// a new fragment on its next call and the new map get its own overlays.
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
	 * Adds the fragment once; the map is usable only after onMapReady runs later.
	 */
	public void initMap()
	{
		if((mapReady) && (mapFragment == null))
		{
			try
			{
				if((map == null))
				{
			        mapFragment = MapFragment.newInstance();
					
					FragmentManager fm = WeatherApp.getActivity().getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					ft.add(R.id.mapLayout, mapFragment);
					// The add runs asynchronously, when the manager executes its pending
					// transactions.
					ft.commit();
					
					// Runs at once on the UI thread and is posted otherwise; the task reads
					// mapFragment, which is already assigned.
					WeatherApp.getActivity().runOnUiThread(new GoogleMapAsyncTask(this));
				}
			}
			catch(NullPointerException e)
			{
				// Only NullPointerException is logged here; other exceptions reach the caller.
				Logger.logException("MapManagerCity:initMap ", e);
			}
		}
	}
	
	public void showWeatherMarker(WeatherData weather)
	{
		if((mapFragment != null) && (map != null))
		{
			boolean zoomOut = false;
			
			// A new marker starts hidden at 0,0, and zoomOut true gives a 1 ms camera move in the
			// task.
			if(marker == null)
			{
				zoomOut = true;
				MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(0, 0)).
						title("").draggable(false).visible(false);
				marker = map.addMarker(markerOptions);
			}
			
			String locationLat = weather.getLat();
			String locationLng = weather.getLong();
			// Unparsable coordinate strings throw NumberFormatException from Float.valueOf; x
			// holds the latitude and y the longitude.
			PointF locationPoint = new PointF(Float.valueOf(locationLat),
					Float.valueOf(locationLng));
			
			// The move is posted to the calling thread's Looper and runs after this method
			// returns; the thread needs a Looper.
			Handler handler = new Handler();
			handler.post(new GoogleMarkerMoveTask(this, locationPoint, zoomOut, weather));

		    // Drives showing and hiding of the marker's info window
		    ValueAnimator alphaFade = ValueAnimator.ofInt(500, 0);
		    alphaFade.cancel();
		    alphaFade.removeAllUpdateListeners();
		    alphaFade.addUpdateListener(new GoogleMarkerFadeListener(this));
		    alphaFade.setDuration(3000);
		    // Each call starts its own 3000 ms countdown from 500 to 0.
		    alphaFade.start();
		}
	}
	
	/**
	 * Setting map unlocks the guarded methods, and the order below matters for the overlays.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		map = googleMap;
		
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setIndoorLevelPickerEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setRotateGesturesEnabled(false);
        
        // The limiter keeps zoom at 6 or below, the zoom the move task uses.
        map.setOnCameraChangeListener(new GoogleZoomLimiter(this));
        
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        
		// Providers are built before showSelectedOverlay passes the selected one to
		// addTileOverlay.
		cloudsProvider = new WebTileProvider(buildTileUrl(R.id.msbClouds));
		precipitationProvider = new WebTileProvider(buildTileUrl(R.id.msbPrecipitation));
		pressureProvider = new WebTileProvider(buildTileUrl(R.id.msbPressure));
		windProvider = new WebTileProvider(buildTileUrl(R.id.msbWind));
		temperatureProvider = new WebTileProvider(buildTileUrl(R.id.msbTemperature));
		
		// With every overlay field null on a new map, hiding does nothing and showing attaches the
		// chosen layer.
		hideOverlays();
		showSelectedOverlay();
		ScreenMap.updateLegend();
		ScreenMap.toggleEarthLayer();
		
		// Clears the cache of the overlay just attached before ScreenMap refreshes its data.
		clearTileCaches();
		ScreenMap.refreshMapData();
	}
	
	/**
	 * Only overlays already attached are touched; null fields are skipped.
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
	 * Overlays stay attached and are only made invisible, so showSelectedOverlay can reuse them;
	 * since showing hides nothing, call this first.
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
	 * A null ScreenMap skips all work; an unknown layer id shows nothing but still refreshes
	 * opacity.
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
						// The field keeps the overlay so later selections and hideOverlays reuse
						// it.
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
	 * The opacity percent comes from UnitFormatter.getLayerAlpha(). Tiles already drawn keep their
	 * old alpha until they are fetched again.
	 */
	public void updateOverlayOpacity()
	{
		TileOverlay currentOverlay = null;
		WebTileProvider currentProvider = null;
		
		// There is no map check here, so before any overlay exists only the provider is updated.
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

			// The user's percent from UnitFormatter is handed to the provider.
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
		// The base from onServer gets a layer segment and ends with {z}/{x}/{y}.png placeholders;
		// an unknown id adds no segment.
		String providerUrl = AppConstants.onServer("http://maptiles.example/tiles/android");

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
