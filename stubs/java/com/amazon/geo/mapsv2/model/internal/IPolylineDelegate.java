/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): the runtime's side of a polyline. */
package com.amazon.geo.mapsv2.model.internal;

/** A polyline on the map; no code calls its members. */
public interface IPolylineDelegate {
}
