/* Stand-in for the Amazon Maps v2 SDK model: a tile overlay on the map (forwards to the runtime). */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;

/** A tile overlay added by MapWrapper.addTileOverlay; every call goes to the runtime's overlay. */
public final class TileOverlay {
    private final ITileOverlayDelegate delegate;

    public TileOverlay(ITileOverlayDelegate delegate) {
        this.delegate = delegate;
    }

    /** Drops the tiles fetched so far, so the provider is asked again. */
    public void clearTileCache() {
        delegate.clearTileCache();
    }

    public boolean isVisible() {
        return delegate.isVisible();
    }

    public void setFadeIn(boolean fadeIn) {
        delegate.setFadeIn(fadeIn);
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }
}
