/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.MarkerOptions). */
package com.google.android.gms.maps.model;

/**
 * What a new marker starts with. Unset, a marker is visible, not draggable and has no title.
 */
public final class MarkerOptions {

	LatLng position = null;
	String title = null;
	boolean draggable = false;
	boolean visible = true;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String text) {
		title = text;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}
}
