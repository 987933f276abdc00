/* Stand-in for Google Play services Maps (com.google.android.gms.maps.GoogleMap). */
package com.google.android.gms.maps;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An in-memory map that draws nothing. It keeps the map type, markers, tile overlays, camera and
 * the my-location flag; camera moves take effect at once and fire the listeners in order. Use it
 * on the main thread.
 */
public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	/** Told of every camera move. */
	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	/** Told when an animateCamera call has finished (or been cancelled). */
	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final MapFragment fragment;
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<TileOverlay> tileOverlays = new ArrayList<TileOverlay>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled = false;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	private OnCameraChangeListener cameraChangeListener = null;

	GoogleMap(MapFragment fragment) {
		this.fragment = fragment;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** The overlay starts visible and fetches the tile under the camera at once. */
	public TileOverlay addTileOverlay(TileOverlayOptions options) {
		TileOverlay overlay = new TileOverlay(options, camera);
		tileOverlays.add(overlay);
		return overlay;
	}

	public void animateCamera(CameraUpdate update) {
		animateCamera(update, 0, null);
	}

	/**
	 * Applies the update at once (the duration is not waited for), then calls the camera-change
	 * listener with the new position, lets the overlays fetch the tile under the camera, and
	 * calls callback.onFinish when a callback is given.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		// The real map animates over the given time and calls onFinish later, on the main thread.
		// It rejects a duration of zero or less with IllegalArgumentException. This stub moves at
		// once, calls onFinish before returning and accepts any duration.
		camera = update.applyTo(camera);
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
		// The listener may have moved the camera again, so the overlays get the latest position.
		for (TileOverlay overlay : tileOverlays) {
			overlay.setCamera(camera);
		}
		if (callback != null) {
			callback.onFinish();
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** Removes every marker and tile overlay. */
	public void clear() {
		markers.clear();
		for (TileOverlay overlay : tileOverlays) {
			overlay.remove();
		}
		tileOverlays.clear();
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	public List<TileOverlay> getTileOverlays() {
		return Collections.unmodifiableList(tileOverlays);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * The fused location provider's last fix while the my-location layer is on; null when it is
	 * off, the fragment is not attached or there is no fix.
	 */
	public Location getMyLocation() {
		Activity activity = fragment.getActivity();
		// Real getMyLocation throws IllegalStateException when the my-location layer is off; this
		// stub returns null.
		if (!myLocationEnabled || (activity == null)) {
			return null;
		}
		return LocationServices.FusedLocationApi.getLastLocation(new GoogleApiClient.Builder(activity).build());
	}
}
