package com.seldelix.weathernow.sun;

import java.math.BigDecimal;

/**
 * Zenith angles in degrees. A larger angle puts the sun further below the horizon.
 */
public class SunZenith {
    public static final SunZenith ASTRONOMICAL = new SunZenith(108.0d);
    public static final SunZenith CIVIL = new SunZenith(96.0d);
    public static final SunZenith NAUTICAL = new SunZenith(102.0d);
    public static final SunZenith OFFICIAL = new SunZenith(90.8333d);
    private final BigDecimal degrees;

    public SunZenith(double degrees) {
        // valueOf goes through the double's string form, so 90.8333 keeps those digits exactly.
        this.degrees = BigDecimal.valueOf(degrees);
    }

    public BigDecimal getDegrees() {
        return this.degrees;
    }
}
