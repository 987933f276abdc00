/* Stand-in for the Amazon Maps v2 runtime: the map engine, held in memory, that draws nothing. */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;
import com.amazon.geo.mapsv2.internal.ICameraUpdateFactoryDelegate;
import com.amazon.geo.mapsv2.internal.IMapEngineDelegate;
import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.internal.IMapViewDelegate;
import com.amazon.geo.mapsv2.model.LatLng;

/** Makes map views (each with its {@link EngineMap}) and camera updates. */
public final class MapEngine implements IMapEngineDelegate, ICameraUpdateFactoryDelegate {

    @Override
    public ICameraUpdateFactoryDelegate getCameraUpdateFactory() {
        return this;
    }

    @Override
    public IMapViewDelegate createMapControlView(Context context, IMapOptionsPrimitive options) {
        return new EngineMapView(context, options);
    }

    @Override
    public ICameraUpdateDelegate zoomTo(float zoom) {
        return new EngineCameraUpdate(null, zoom);
    }

    @Override
    public ICameraUpdateDelegate newLatLngZoom(LatLng latLng, float zoom) {
        return new EngineCameraUpdate(latLng, zoom);
    }
}
