/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): the runtime's side of a ground overlay. */
package com.amazon.geo.mapsv2.model.internal;

/** A ground overlay on the map; no code calls its members. */
public interface IGroundOverlayDelegate {
}
