/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of a camera update. */
package com.amazon.geo.mapsv2.internal;

/** A camera movement made by the runtime; CameraUpdate wraps it. */
public interface ICameraUpdateDelegate {
    void setWrapper(Object wrapper);
}
