/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.TileOverlayOptions). */
package com.google.android.gms.maps.model;

/**
 * What a new tile overlay draws from.
 */
public final class TileOverlayOptions {

	TileProvider provider = null;

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		provider = tileProvider;
		return this;
	}
}
