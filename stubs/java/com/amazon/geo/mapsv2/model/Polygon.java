/* Stand-in for the Amazon Maps v2 SDK model: a polygon on the map. */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.IPolygonDelegate;

/** Wraps the runtime's polygon; no code calls its members. */
public final class Polygon {
    private final IPolygonDelegate delegate;

    public Polygon(IPolygonDelegate delegate) {
        this.delegate = delegate;
    }
}
