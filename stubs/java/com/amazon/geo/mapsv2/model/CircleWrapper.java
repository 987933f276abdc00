/* Stand-in for the Amazon Maps v2 SDK model: a circle on the map. */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.ICircleDelegate;

/** Wraps the runtime's circle; no code calls its members. */
public final class CircleWrapper {
    private final ICircleDelegate delegate;

    public CircleWrapper(ICircleDelegate delegate) {
        this.delegate = delegate;
    }
}
