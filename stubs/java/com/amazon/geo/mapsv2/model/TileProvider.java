/* Stand-in for the Amazon Maps v2 SDK model: the source of a tile overlay's tiles. */
package com.amazon.geo.mapsv2.model;

/** Called by the map, off the main thread, for the tile at x, y of a zoom level. */
public interface TileProvider {
    Tile getTile(int x, int y, int zoom);
}
