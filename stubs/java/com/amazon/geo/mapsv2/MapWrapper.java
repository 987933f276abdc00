/* Stand-in for the Amazon Maps v2 SDK: the map object that the client library hands to MapReadyListener. */
package com.amazon.geo.mapsv2;

import android.location.Location;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;
import com.amazon.geo.mapsv2.internal.IMapDelegate;
import com.amazon.geo.mapsv2.model.Marker;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.TileOverlay;
import com.amazon.geo.mapsv2.model.TileOverlayOptions;
import com.amazon.geo.mapsv2.pvt.Wrappers;

/**
 * The map: every call goes to the runtime's IMapDelegate, and what the runtime returns is
 * wrapped through DelegateFactories.
 */
public final class MapWrapper {
    private final IMapDelegate delegate;

    /** Binds this wrapper to the delegate, so MapReadyListenerAdapter hands out this instance. */
    MapWrapper(IMapDelegate delegate) {
        this.delegate = delegate;
        this.delegate.setWrapper(this);
    }

    public void setMapType(int mapType) {
        delegate.setMapType(mapType);
    }

    public UiSettingsWrapper getUiSettings() {
        return Wrappers.wrap(delegate.getUiSettings(), DelegateFactories.uiSettingsFactory);
    }

    /** A null listener removes the current one. */
    public void setOnCameraChangeListener(CameraChangeListener listener) {
        delegate.setOnCameraChangeListener(CameraChangeListenerWrapper.wrap(listener));
    }

    public Marker addMarker(MarkerOptions options) {
        return Wrappers.wrap(delegate.addMarker(options), DelegateFactories.markerFactory);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return Wrappers.wrap(delegate.addTileOverlay(options), DelegateFactories.tileOverlayFactory);
    }

    public void animateCamera(CameraUpdate update) {
        delegate.animateCamera((ICameraUpdateDelegate) update.getDelegate());
    }

    /** The callback (may be null) is told when the move has finished or was cancelled. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        delegate.animateCamera((ICameraUpdateDelegate) update.getDelegate(), durationMs,
                CancelableCallbackWrapper.wrap(callback));
    }

    /** Removes every marker and overlay. */
    public void clear() {
        delegate.clear();
    }

    /** The user's location while my-location is on, else null. */
    public Location getMyLocation() {
        return delegate.getMyLocation();
    }

    public void setMyLocationEnabled(boolean enabled) {
        delegate.setMyLocationEnabled(enabled);
    }
}
