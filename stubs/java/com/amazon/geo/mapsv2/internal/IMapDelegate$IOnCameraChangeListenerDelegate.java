/* Stand-in for the Amazon Maps v2 SDK contract (internal): camera-change listener as the runtime sees it. */
package com.amazon.geo.mapsv2.internal;

import com.amazon.geo.mapsv2.model.internal.ICameraPositionPrimitive;

/** Told the new camera after each camera move. */
public interface IMapDelegate$IOnCameraChangeListenerDelegate {
    void onCameraChange(ICameraPositionPrimitive position);
}
