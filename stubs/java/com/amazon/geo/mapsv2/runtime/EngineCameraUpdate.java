/* Stand-in for the Amazon Maps v2 runtime: a camera update of the in-memory engine. */
package com.amazon.geo.mapsv2.runtime;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;
import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.LatLng;

/** A new zoom, and a new target unless it only zooms. */
final class EngineCameraUpdate implements ICameraUpdateDelegate {
    private final LatLng target;
    private final float zoom;

    EngineCameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public void setWrapper(Object wrapper) {
        // The engine never hands a camera update back, so it needs no wrapper.
    }

    /** The camera after this update is applied to the given one. */
    CameraPosition applyTo(CameraPosition camera) {
        return new CameraPosition(target != null ? target : camera.target, zoom);
    }
}
