/* Stand-in for the Amazon Maps v2 SDK model: a polyline on the map. */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.IPolylineDelegate;

/** Wraps the runtime's polyline; no code calls its members. */
public final class Polyline {
    private final IPolylineDelegate delegate;

    public Polyline(IPolylineDelegate delegate) {
        this.delegate = delegate;
    }
}
