/* Stand-in for the Amazon Maps v2 SDK model: an indoor building on the map. */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.IIndoorBuildingDelegate;

/** Wraps the runtime's indoor building; no code calls its members. */
public final class IndoorBuilding {
    private final IIndoorBuildingDelegate delegate;

    public IndoorBuilding(IIndoorBuildingDelegate delegate) {
        this.delegate = delegate;
    }
}
