/* Stand-in for the Amazon Maps v2 SDK contract (internal): map-ready callback as the runtime sees it. */
package com.amazon.geo.mapsv2.internal;

/** Given the map once it is ready. */
public interface IOnMapReadyCallbackPrimitive {
    void onMapReady(IMapDelegate map);
}
