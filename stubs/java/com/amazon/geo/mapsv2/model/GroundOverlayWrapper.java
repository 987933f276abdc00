/* Stand-in for the Amazon Maps v2 SDK model: a ground overlay on the map. */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.IGroundOverlayDelegate;

/** Wraps the runtime's ground overlay; no code calls its members. */
public final class GroundOverlayWrapper {
    private final IGroundOverlayDelegate delegate;

    public GroundOverlayWrapper(IGroundOverlayDelegate delegate) {
        this.delegate = delegate;
    }
}
