/*
 * Builds CameraUpdate objects from the map engine. Each public method fetches the engine's
 * camera-update factory through getFactory, asks it for a delegate, and hands that delegate to
 * wrap, which pairs it with a CameraUpdate through wrapperFactory. No state is kept between calls,
 * so the engine must be reachable at every call.
 */
package com.amazon.geo.mapsv2;

import android.content.Context;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;
import com.amazon.geo.mapsv2.internal.ICameraUpdateFactoryDelegate;
import com.amazon.geo.mapsv2.internal.IMapEngineDelegate;
import com.amazon.geo.mapsv2.model.LatLng;

/** Creates camera updates used to modify a map viewpoint. */
public final class CameraUpdateFactory {

    /**
     * Returns a CameraUpdate that zooms the map to a specified zoom level.
     *
     * @param zoom The zoom itself.
     */
    public static CameraUpdate zoomTo(float zoom) {
        // Every factory call looks up the engine again; nothing is cached between calls.
        return wrap(getFactory().zoomTo(zoom));
    }

    /**
     * Returns a CameraUpdate that moves the center of the screen to the given position at the given zoom level.
     *
     * @param latLng The desired center of the visible region.
     * @param zoom The desired zoom level of the visible region.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // The public LatLng is converted to its primitive form before reaching the engine.
        return wrap(getFactory().newLatLngZoom(com.amazon.geo.mapsv2.model.convert.PrimitiveConverter.toLatLngPrimitive(latLng), zoom));
    }

    /**
     * Wraps the ICameraUpdateDelegate with the public CameraUpdate class.
     *
     * @param delegate a ICameraUpdateDelegate.
     * @return the public CameraUpdate instance that wraps the given delegate.
     */
    private static CameraUpdate wrap(ICameraUpdateDelegate delegate) {
            // wrapperFactory is a static final field set when the class initializes, so it already
            // holds a CameraUpdateCreator here even though it is declared below.
            return com.amazon.geo.mapsv2.pvt.Wrappers.wrap(delegate, wrapperFactory);
    }

    /**
     * Gets the ICameraUpdateFactoryDelegate of the map engine.
     *
     * @return ICameraUpdateFactoryDelegate the implementation.
     */
    private static ICameraUpdateFactoryDelegate getFactory() {
        // A null service context skips the engine lookup and is treated like a missing engine.
        final Context context = com.amazon.geo.mapsv2.util.MapsServiceUtil.getServiceContext(null);
        // getServiceContext is passed null, and the engine is fetched from the context it returns.
        final IMapEngineDelegate engine = context != null ? com.amazon.geo.mapsv2.pvt.MapEngineProvider.getEngine(context) : null;
        if (engine == null) {
            // Thrown before any camera update exists, so callers get NullPointerException rather
            // than a null update when no engine is available.
            throw new NullPointerException("CameraUpdateFactory is not initialized");
        }
        // This line is reached only with a non-null engine; the factory it returns creates the
        // camera-update delegates.
        return engine.getCameraUpdateFactory();
    }

    /*
     * The function used to wrap a ICameraUpdateDelegate with a CameraUpdate.
     */
    private static final com.amazon.geo.mapsv2.pvt.WrapperFactory<CameraUpdate, ICameraUpdateDelegate> wrapperFactory =
            new CameraUpdateCreator();
}
