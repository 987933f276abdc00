/* Stand-in for Google Play services Maps (com.google.android.gms.maps.UiSettings). */
package com.google.android.gms.maps;

/**
 * Keeps the map's control and gesture switches. All start enabled.
 */
public final class UiSettings {

	private boolean mapToolbarEnabled = true;
	private boolean compassEnabled = true;
	private boolean indoorLevelPickerEnabled = true;
	private boolean myLocationButtonEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;

	UiSettings() {
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}

	public boolean isMapToolbarEnabled() {
		return mapToolbarEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}

	public void setIndoorLevelPickerEnabled(boolean enabled) {
		indoorLevelPickerEnabled = enabled;
	}

	public boolean isIndoorLevelPickerEnabled() {
		return indoorLevelPickerEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public boolean isRotateGesturesEnabled() {
		return rotateGesturesEnabled;
	}

	/** Sets the scroll, zoom and rotate gestures together. */
	public void setAllGesturesEnabled(boolean enabled) {
		// Real setAllGesturesEnabled also sets tilt gestures, which this stub does not track.
		scrollGesturesEnabled = enabled;
		zoomGesturesEnabled = enabled;
		rotateGesturesEnabled = enabled;
	}

	public boolean isScrollGesturesEnabled() {
		return scrollGesturesEnabled;
	}

	public boolean isZoomGesturesEnabled() {
		return zoomGesturesEnabled;
	}
}
