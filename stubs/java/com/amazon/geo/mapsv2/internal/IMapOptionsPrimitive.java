/* Stand-in for the Amazon Maps v2 SDK contract (internal): map options as the runtime reads them. */
package com.amazon.geo.mapsv2.internal;

import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

/** The options a map view is created with; null stands for an option that was not set. */
public interface IMapOptionsPrimitive {
    ICameraPositionPrimitive getCamera();

    int getMapType();

    Boolean getLiteMode();

    Boolean getCompassEnabled();

    Boolean getRotateGesturesEnabled();

    Boolean getScrollGesturesEnabled();

    Boolean getTiltGesturesEnabled();

    Boolean getUseViewLifecycleInFragment();

    Boolean getZOrderOnTop();

    Boolean getZoomControlsEnabled();

    Boolean getZoomGesturesEnabled();

    Boolean getMapToolbarEnabled();

    Boolean getAlignCompassTop();

    Boolean getAlignCompassBottom();

    Boolean getAlignCompassLeft();

    Boolean getAlignCompassRight();

    Integer getCompassDrawable();

    Boolean getAlignLocatorTop();

    Boolean getAlignLocatorBottom();

    Boolean getAlignLocatorLeft();

    Boolean getAlignLocatorRight();

    Integer getLocatorDrawable();
}
