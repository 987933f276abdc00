/* Stand-in for the Amazon Maps v2 runtime: the engine's map view behind MapView. */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.internal.IMapViewDelegate;
import com.amazon.geo.mapsv2.internal.IOnMapReadyCallbackPrimitive;

/** One map and the empty view it is shown in; the map outlives recreated views. */
public final class EngineMapView implements IMapViewDelegate {
    private final EngineMap map;
    private MapSurface view;

    EngineMapView(Context context, IMapOptionsPrimitive options) {
        map = new EngineMap(context, options);
        view = new MapSurface(context, map);
    }

    @Override
    public void setWrapper(Object wrapper) {
        // The engine never hands its view back, so it needs no wrapper.
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public EngineMap getMap() {
        return map;
    }

    /** Posts onMapReady to the main looper. */
    @Override
    public void getMapAsync(final IOnMapReadyCallbackPrimitive callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The map was made with this delegate; there is nothing more to set up.
    }

    @Override
    public void onResume() {
        // Nothing is drawn, so there is nothing to start.
    }

    @Override
    public void onPause() {
        // Nothing is drawn, so there is nothing to stop.
    }

    /** Takes everything off the map, so its tile overlays fetch no more. */
    @Override
    public void onDestroy() {
        map.clear();
    }

    @Override
    public void onLowMemory() {
        // Nothing is drawn, so there is nothing to free.
    }

    /**
     * Nothing goes into the bundle, and onCreate reads nothing back. The SDK's MapView keeps the
     * map's state, such as its camera, across recreation through this bundle. Here a new delegate
     * starts again from its options.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The map keeps its state for as long as this delegate lives.
    }

    @Override
    public View recreateView(Context context) {
        view = new MapSurface(context, map);
        return view;
    }

    @Override
    public void onViewRecreated() {
        // The new view needs no set-up.
    }

    @Override
    public void onDestroyView() {
        view = null;
    }
}
