/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): the runtime's side of a tile overlay. */
package com.amazon.geo.mapsv2.model.internal;

/** A tile overlay on the map; TileOverlay forwards to it. */
public interface ITileOverlayDelegate {
    void clearTileCache();

    boolean isVisible();

    void setFadeIn(boolean fadeIn);

    void setVisible(boolean visible);
}
