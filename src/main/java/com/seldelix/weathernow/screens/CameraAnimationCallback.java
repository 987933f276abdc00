/*
 * Opens the focused marker's info window once the MarkerFocusTask camera animation finishes; a
 * cancelled animation leaves the window closed.
 */
package com.seldelix.weathernow.screens;

class CameraAnimationCallback implements com.amazon.geo.mapsv2.CancelableCallback {

	final MarkerFocusTask task;

	public CameraAnimationCallback(MarkerFocusTask task) {
		this.task = task;
	}

	@Override
	public void onCancel() {}

	@Override
	public void onFinish() {
		task.marker.showInfoWindow();
	}

}
