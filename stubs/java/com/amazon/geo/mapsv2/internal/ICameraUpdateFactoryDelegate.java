/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's camera update factory. */
package com.amazon.geo.mapsv2.internal;

import com.amazon.geo.mapsv2.model.LatLng;

/** Makes the camera updates that CameraUpdateFactory hands out. */
public interface ICameraUpdateFactoryDelegate {
    ICameraUpdateDelegate zoomTo(float zoom);

    ICameraUpdateDelegate newLatLngZoom(LatLng latLng, float zoom);
}
