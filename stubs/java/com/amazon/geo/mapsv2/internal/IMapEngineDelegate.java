/* Stand-in for the Amazon Maps v2 SDK contract (internal): the entry point of the map runtime. */
package com.amazon.geo.mapsv2.internal;

import android.content.Context;

/** The map engine: makes map views and camera updates. */
public interface IMapEngineDelegate {
    ICameraUpdateFactoryDelegate getCameraUpdateFactory();

    IMapViewDelegate createMapControlView(Context context, IMapOptionsPrimitive options);
}
