/*
 * Posted by AmazonSearchMapManager.initMap; asks the new fragment for its map, which arrives in
 * the manager's onMapReady.
 */
package com.seldelix.weathernow.screens;

class MapInitTask implements Runnable {

	final AmazonSearchMapManager	owner;

	public MapInitTask(AmazonSearchMapManager owner) {
		this.owner = owner;
	}

	public void run() {
		owner.mapFragment.getMapAsync(owner);
	}
}
