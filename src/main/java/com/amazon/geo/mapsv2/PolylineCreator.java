/*
 * Turns an internal IPolylineDelegate into a public Polyline, building a new Polyline on every
 * create call.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.Polyline;
import com.amazon.geo.mapsv2.model.internal.IPolylineDelegate;

final class PolylineCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<Polyline, IPolylineDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public Polyline create(IPolylineDelegate delegate) {
        return new Polyline(delegate);
    }
}
