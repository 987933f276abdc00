/* Stand-in for the Amazon Maps v2 SDK model: one image tile of a tile overlay. */
package com.amazon.geo.mapsv2.model;

/** An encoded image (for example PNG) of the given size in pixels. */
public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
