/*
 * Turns an internal IPolygonDelegate into a public Polygon, building a new Polygon on every create
 * call.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.Polygon;
import com.amazon.geo.mapsv2.model.internal.IPolygonDelegate;

final class PolygonCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<Polygon, IPolygonDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public Polygon create(IPolygonDelegate delegate) {
        return new Polygon(delegate);
    }
}
