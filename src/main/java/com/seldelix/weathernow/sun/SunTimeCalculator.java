package com.seldelix.weathernow.sun;

import com.seldelix.weathernow.utils.sun.calculator.SunTimeFormatter;
import com.seldelix.weathernow.sun.location.Coordinates;

import java.util.Calendar;

public class SunTimeCalculator {
    private SunTimeFormatter formatter;
    private Coordinates location;

    /**
     * zone is passed only to the formatter, which does all the time calculations.
     */
    public SunTimeCalculator(Coordinates location, String zone) {
        this.location = location;
        this.formatter = new SunTimeFormatter(location, zone);
    }

    /**
     * Uses the OFFICIAL zenith of 90.8333 degrees, the usual one for sunrise and sunset times.
     */
    public String formatSunrise(Calendar date) {
        return this.formatter.formatSunrise(SunZenith.OFFICIAL, date);
    }

    public String formatSunset(Calendar date) {
        return this.formatter.formatSunset(SunZenith.OFFICIAL, date);
    }
}
