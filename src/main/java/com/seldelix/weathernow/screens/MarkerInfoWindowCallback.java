/*
 * Opens the focused marker's info window when GoogleMarkerFocusTask's camera animation finishes;
 * if the animation is cancelled, the window stays closed.
 */
package com.seldelix.weathernow.screens;

import com.google.android.gms.maps.GoogleMap.CancelableCallback;

class MarkerInfoWindowCallback implements CancelableCallback {

	final GoogleMarkerFocusTask task;

	public MarkerInfoWindowCallback(GoogleMarkerFocusTask task) {
		this.task = task;
	}

	public void onCancel() {}

	public void onFinish() {
		task.marker.showInfoWindow();
	}

}
