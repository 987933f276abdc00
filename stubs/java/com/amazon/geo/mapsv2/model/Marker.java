/* Stand-in for the Amazon Maps v2 SDK model: a marker on the map (forwards to the runtime). */
package com.amazon.geo.mapsv2.model;

import com.amazon.geo.mapsv2.model.internal.IMarkerDelegate;

/** A marker added by MapWrapper.addMarker; every call goes to the runtime's marker. */
public final class Marker {
    private final IMarkerDelegate delegate;

    public Marker(IMarkerDelegate delegate) {
        this.delegate = delegate;
    }

    public LatLng getPosition() {
        return delegate.getPosition();
    }

    public String getTitle() {
        return delegate.getTitle();
    }

    public void hideInfoWindow() {
        delegate.hideInfoWindow();
    }

    public void showInfoWindow() {
        delegate.showInfoWindow();
    }

    public void setPosition(LatLng position) {
        delegate.setPosition(position);
    }

    public void setAlpha(float alpha) {
        delegate.setAlpha(alpha);
    }

    public void setVisible(boolean visible) {
        delegate.setVisible(visible);
    }

    public void setTitle(String title) {
        delegate.setTitle(title);
    }
}
