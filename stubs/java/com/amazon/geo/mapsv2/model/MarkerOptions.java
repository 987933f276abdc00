/* Stand-in for the Amazon Maps v2 SDK model: the options a marker is added with. */
package com.amazon.geo.mapsv2.model;

/** Builder of a marker's first state; visible and not draggable unless set. */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private boolean draggable;
    private boolean visible = true;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }
}
