/* Stand-in for the Amazon Maps v2 SDK (model.convert): conversion between public model types and runtime primitives. */
package com.amazon.geo.mapsv2.model.convert;

import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

/**
 * The runtime stand-in passes the public model objects themselves as primitives, so each
 * conversion hands the same object on (null stays null).
 */
public final class PrimitiveConverter {
    private PrimitiveConverter() {}

    public static CameraPosition toCameraPosition(ICameraPositionPrimitive primitive) {
        return (CameraPosition) primitive;
    }

    public static ICameraPositionPrimitive toCameraPositionPrimitive(CameraPosition position) {
        return position;
    }

    public static LatLng toLatLngPrimitive(LatLng latLng) {
        return latLng;
    }
}
