/* Stand-in for the Amazon Maps v2 SDK contract (model.internal): the runtime's side of a marker. */
package com.amazon.geo.mapsv2.model.internal;

import com.amazon.geo.mapsv2.model.LatLng;

/** A marker on the map; Marker forwards to it. */
public interface IMarkerDelegate {
    LatLng getPosition();

    String getTitle();

    void hideInfoWindow();

    void showInfoWindow();

    void setPosition(LatLng position);

    void setAlpha(float alpha);

    void setVisible(boolean visible);

    void setTitle(String title);
}
