/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of a projection. */
package com.amazon.geo.mapsv2.internal;

/** A map projection; ProjectionWrapper wraps it. */
public interface IProjectionDelegate {
    void setWrapper(Object wrapper);
}
