/* Stand-in for the Amazon Maps v2 runtime: a map of the in-memory engine. */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;
import com.amazon.geo.mapsv2.internal.IMapDelegate;
import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.model.CameraPosition;
import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.TileOverlayOptions;
import com.amazon.geo.mapsv2.model.convert.PrimitiveConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps map type, camera, my-location flag, UI settings, markers and tile overlays. Camera
 * moves take effect at once (nothing is drawn): the camera listener is told, the visible
 * overlays fetch the tile under the new camera, then the callback's onFinish runs.
 */
public final class EngineMap implements IMapDelegate {
    private final Context context;
    private final EngineUiSettings uiSettings = new EngineUiSettings();
    private final List<EngineMarker> markers = new ArrayList<EngineMarker>();
    private final List<EngineTileOverlay> overlays = new ArrayList<EngineTileOverlay>();
    private Object wrapper;
    private int mapType = 1;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private IMapDelegate.IOnCameraChangeListenerDelegate cameraListener;

    /** Starts with the map type and camera of the options, when given. */
    EngineMap(Context context, IMapOptionsPrimitive options) {
        this.context = context;
        if (options != null) {
            mapType = options.getMapType();
            if (options.getCamera() != null) {
                camera = PrimitiveConverter.toCameraPosition(options.getCamera());
            }
        }
    }

    @Override
    public Object getWrapper() {
        return wrapper;
    }

    @Override
    public void setWrapper(Object wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    @Override
    public EngineUiSettings getUiSettings() {
        return uiSettings;
    }

    @Override
    public void setOnCameraChangeListener(IMapDelegate.IOnCameraChangeListenerDelegate listener) {
        cameraListener = listener;
    }

    @Override
    public EngineMarker addMarker(MarkerOptions options) {
        EngineMarker marker = new EngineMarker(options);
        markers.add(marker);
        return marker;
    }

    /** The new overlay is visible and fetches the tile under the camera. */
    @Override
    public EngineTileOverlay addTileOverlay(TileOverlayOptions options) {
        EngineTileOverlay overlay = new EngineTileOverlay(options.getTileProvider(), this);
        overlays.add(overlay);
        overlay.refresh();
        return overlay;
    }

    @Override
    public void animateCamera(ICameraUpdateDelegate update) {
        animateCamera(update, 0, null);
    }

    /** Moves the camera at once; the duration is not waited for, as nothing is drawn. */
    @Override
    public void animateCamera(ICameraUpdateDelegate update, int durationMs,
            IMapDelegate.ICancelableCallbackDelegate callback) {
        camera = ((EngineCameraUpdate) update).applyTo(camera);
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        // After the listener, so a move it makes (a zoom limit) is the one fetched.
        for (EngineTileOverlay overlay : overlays) {
            overlay.refresh();
        }
        // onFinish runs inside this call, before animateCamera returns, and onCancel never runs.
        // In the SDK the callback comes later on the main thread, once the animation ends or is
        // interrupted.
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Removes every marker and tile overlay. */
    @Override
    public void clear() {
        for (EngineTileOverlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
        markers.clear();
    }

    /**
     * While my-location is on, the newest last known fix of the platform's enabled location
     * providers; otherwise, or when there is none, null.
     */
    @Override
    public Location getMyLocation() {
        // This stub answers from the platform's last known fixes rather than from a shown location
        // layer. The SDK's map reports the location its my-location layer displays.
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The markers on the map, oldest first. */
    public List<EngineMarker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** The tile overlays on the map, oldest first. */
    public List<EngineTileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(overlays);
    }
}
