/* Stand-in for the Amazon Maps v2 SDK model: the options a tile overlay is added with. */
package com.amazon.geo.mapsv2.model;

/** Names the provider an overlay takes its tiles from. */
public final class TileOverlayOptions {
    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
