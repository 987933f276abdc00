/*
 * Posted by GoogleSearchMapManager.initMap; asks the new fragment for its map, which arrives in
 * the manager's onMapReady.
 */
package com.seldelix.weathernow.screens;

class MapReadyRequest implements Runnable {

	final GoogleSearchMapManager	owner;

	public MapReadyRequest(GoogleSearchMapManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.mapFragment.getMapAsync(owner);
	}
}
