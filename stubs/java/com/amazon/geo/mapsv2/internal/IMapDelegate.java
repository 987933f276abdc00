/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of a map, with the
 * camera-change listener and animation callback as the runtime sees them. */
package com.amazon.geo.mapsv2.internal;

import android.location.Location;

import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.TileOverlayOptions;
import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;
import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;
import com.amazon.geo.mapsv2.model.internal.ITileOverlayDelegate;

/** The map itself; MapWrapper forwards to it. */
public interface IMapDelegate {
    Object getWrapper();

    void setWrapper(Object wrapper);

    void setMapType(int mapType);

    IUiSettingsDelegate getUiSettings();

    void setOnCameraChangeListener(IOnCameraChangeListenerDelegate listener);

    IMarkerDelegate addMarker(MarkerOptions options);

    ITileOverlayDelegate addTileOverlay(TileOverlayOptions options);

    void animateCamera(ICameraUpdateDelegate update);

    void animateCamera(ICameraUpdateDelegate update, int durationMs, ICancelableCallbackDelegate callback);

    void clear();

    Location getMyLocation();

    void setMyLocationEnabled(boolean enabled);

    /** Told the new camera after each camera move. */
    interface IOnCameraChangeListenerDelegate {
        void onCameraChange(ICameraPositionPrimitive position);
    }

    /** Told when a camera animation ends or is cancelled. */
    interface ICancelableCallbackDelegate {
        void onCancel();

        void onFinish();
    }
}
