/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): the runtime's side of an indoor building. */
package com.amazon.geo.mapsv2.model.internal;

/** An indoor building on the map; no code calls its members. */
public interface IIndoorBuildingDelegate {
}
