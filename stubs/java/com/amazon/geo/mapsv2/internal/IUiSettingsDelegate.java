/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of the UI settings. */
package com.amazon.geo.mapsv2.internal;

/** The map's UI settings; UiSettingsWrapper forwards to it. */
public interface IUiSettingsDelegate {
    void setWrapper(Object wrapper);

    void setAllGesturesEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    void setIndoorLevelPickerEnabled(boolean enabled);

    void setMapToolbarEnabled(boolean enabled);

    void setMyLocationButtonEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);
}
