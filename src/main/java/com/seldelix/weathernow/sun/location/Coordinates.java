package com.seldelix.weathernow.sun.location;

import java.math.BigDecimal;

public class Coordinates {
    private BigDecimal latitude;
    private BigDecimal longitude;

    /**
     * Both strings must be plain decimal numbers. Anything else makes the BigDecimal constructor
     * throw.
     */
    public Coordinates(String latitude, String longitude) {
        this.latitude = new BigDecimal(latitude);
        this.longitude = new BigDecimal(longitude);
    }

    public BigDecimal getLatitude() {
        return this.latitude;
    }

    public BigDecimal getLongitude() {
        return this.longitude;
    }
}
