/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of a map. */
package com.amazon.geo.mapsv2.internal;

import android.location.Location;

import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.TileOverlayOptions;
import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;
import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;

/** The map itself; MapWrapper forwards to it. */
public interface IMapDelegate {
    Object getWrapper();

    void setWrapper(Object wrapper);

    void setMapType(int mapType);

    IUiSettingsDelegate getUiSettings();

    void setOnCameraChangeListener(IMapDelegate$IOnCameraChangeListenerDelegate listener);

    IMarkerDelegate addMarker(MarkerOptions options);

    ITileOverlayDelegate addTileOverlay(TileOverlayOptions options);

    void animateCamera(ICameraUpdateDelegate update);

    void animateCamera(ICameraUpdateDelegate update, int durationMs, IMapDelegate$ICancelableCallbackDelegate callback);

    void clear();

    Location getMyLocation();

    void setMyLocationEnabled(boolean enabled);
}
