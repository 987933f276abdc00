/*
 * Turns an internal ITileOverlayDelegate into a public TileOverlay, building a new TileOverlay on
 * every create call.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.TileOverlay;
import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;

final class TileOverlayCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<TileOverlay, ITileOverlayDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public TileOverlay create(ITileOverlayDelegate delegate) {
        return new TileOverlay(delegate);
    }
}
