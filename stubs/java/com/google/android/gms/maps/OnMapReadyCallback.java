/* Stand-in for Google Play services Maps (com.google.android.gms.maps.OnMapReadyCallback). */
package com.google.android.gms.maps;

/**
 * Receives the map of a MapFragment once it is ready.
 */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
