package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;

/**
 * Creates a new CameraUpdate per delegate; its constructor registers it back on that delegate.
 */
final class CameraUpdateCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<CameraUpdate, ICameraUpdateDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public CameraUpdate create(ICameraUpdateDelegate delegate) {
        return new CameraUpdate(delegate);
    }
}
