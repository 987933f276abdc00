/*
 * Callback that receives the map as a MapWrapper once the map is ready.
 */
package com.amazon.geo.mapsv2;

public interface MapReadyListener {
	void onMapReady(MapWrapper map);
}
