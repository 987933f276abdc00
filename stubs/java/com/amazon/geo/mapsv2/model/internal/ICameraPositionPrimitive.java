/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): a camera position as the runtime passes it. */
package com.amazon.geo.mapsv2.model.internal;

/** A camera position on the runtime's side; PrimitiveConverter turns it into a CameraPosition. */
public interface ICameraPositionPrimitive {
}
