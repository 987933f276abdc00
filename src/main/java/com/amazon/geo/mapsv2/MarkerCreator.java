/*
 * Turns an internal IMarkerDelegate into a public Marker, building a new Marker on every create
 * call.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.Marker;
import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;

final class MarkerCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<Marker, IMarkerDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public Marker create(IMarkerDelegate delegate) {
        return new Marker(delegate);
    }
}
