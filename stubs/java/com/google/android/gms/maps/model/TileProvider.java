/* Stand-in for Google Play services Maps (com.google.android.gms.maps.model.TileProvider). */
package com.google.android.gms.maps.model;

/**
 * Supplies the tiles of a tile overlay. The map calls it off the main thread.
 */
public interface TileProvider {
	/** The tile at x, y (XYZ numbering) and the given zoom, or null when there is none. */
	Tile getTile(int x, int y, int zoom);
}
