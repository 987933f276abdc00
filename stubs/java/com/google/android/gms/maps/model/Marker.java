/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.Marker). */
package com.google.android.gms.maps.model;

/**
 * A marker on the in-memory map. It keeps what was set on it, including whether its info window
 * is shown.
 */
public final class Marker {

	private LatLng position;
	private String title;
	private final boolean draggable;
	private boolean visible;
	private float alpha = 1f;
	private boolean infoWindowShown = false;

	/** Made by GoogleMap.addMarker. */
	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		draggable = options.draggable;
		visible = options.visible;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng latLng) {
		position = latLng;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String text) {
		title = text;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public void showInfoWindow() {
		infoWindowShown = true;
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}
}
