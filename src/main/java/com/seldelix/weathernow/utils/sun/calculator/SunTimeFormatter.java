package com.seldelix.weathernow.utils.sun.calculator;

import com.luckycatlabs.sunrisesunset.Zenith;
import com.luckycatlabs.sunrisesunset.calculator.SolarEventCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;
import com.seldelix.weathernow.sun.SunZenith;
import com.seldelix.weathernow.sun.location.Coordinates;

import java.util.Calendar;

/**
 * Hands the app's coordinates and zenith on to the SunriseSunsetCalculator library, which
 * computes the local sunrise and sunset times as "HH:mm" ("99:99" when there is none that day).
 */
public class SunTimeFormatter {
    private final SolarEventCalculator calculator;

    public SunTimeFormatter(Coordinates location, String zone) {
        calculator = new SolarEventCalculator(new Location(location.getLatitude().toPlainString(),
                location.getLongitude().toPlainString()), zone);
    }

    public String formatSunrise(SunZenith zenith, Calendar date) {
        return calculator.computeSunriseTime(new Zenith(zenith.getDegrees().doubleValue()), date);
    }

    public String formatSunset(SunZenith zenith, Calendar date) {
        return calculator.computeSunsetTime(new Zenith(zenith.getDegrees().doubleValue()), date);
    }
}
