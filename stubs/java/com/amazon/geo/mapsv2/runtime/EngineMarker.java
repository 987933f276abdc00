/* Stand-in for the Amazon Maps v2 runtime: a marker of an in-memory engine map. */
package com.amazon.geo.mapsv2.runtime;

import com.amazon.geo.mapsv2.model.LatLng;
import com.amazon.geo.mapsv2.model.MarkerOptions;
import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;

/** Keeps what was set on the marker and whether its info window is shown. */
public final class EngineMarker implements IMarkerDelegate {
    private LatLng position;
    private String title;
    private boolean visible;
    private final boolean draggable;
    private float alpha = 1;
    private boolean infoWindowShown;

    EngineMarker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        visible = options.isVisible();
        draggable = options.isDraggable();
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    @Override
    public void showInfoWindow() {
        // The flag is set even when the marker is hidden. The SDK's marker shows its info window
        // only while the marker is visible.
        infoWindowShown = true;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
    }

    @Override
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAlpha() {
        return alpha;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
