package com.seldelix.weathernow.screens;

/**
 * Keeps the task so its marker can be reached when the callback fires.
 */
class CameraAnimationCallback implements com.amazon.geo.mapsv2.b_2 {

	final MarkerFocusTask task;

	public CameraAnimationCallback(MarkerFocusTask task) {
		this.task = task;
	}

	@Override
	public void a() {}

	@Override
	public void b() {
		task.marker.d();
	}

}
