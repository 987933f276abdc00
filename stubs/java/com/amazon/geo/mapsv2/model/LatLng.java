/* Stand-in for the Amazon Maps v2 SDK model: a geographic position. */
package com.amazon.geo.mapsv2.model;

/** A latitude and longitude in degrees. */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Both values are kept exactly as given, so 95 or 190 stays as it is. The SDK's LatLng limits
     * latitude to -90..90 and wraps longitude into -180..180. It also compares by value, which
     * this stub does not.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
