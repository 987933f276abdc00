package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;

/**
 * Creates a new CameraUpdate2 per delegate; its constructor registers it back on that delegate.
 */
final class CameraUpdateCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<CameraUpdate2, ICameraUpdateDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public CameraUpdate2 create(ICameraUpdateDelegate delegate) {
        return new CameraUpdate2(delegate);
    }
}
