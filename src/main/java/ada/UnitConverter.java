/*
 * Turns numeric strings in metric units into whole numbers in the unit the user picks, using one
 * shared parse step and a fixed factor for each target unit. The Decimal variants keep the
 * fractions for distances.
 */
package ada;

/**
 * Unit conversions for the values the weather server sends: distances (visibility, search
 * distance) in kilometres, wind speed in kilometres per hour, pressure in millibars. Each method
 * parses the text as a float; non-numeric text throws NumberFormatException.
 */
public class UnitConverter {

    static final float MILES_PER_KM = 0.621371f;
    static final float KNOTS_PER_KMH = 0.539957f;
    static final float INHG_PER_MB = 0.02953f;
    static final float TORR_PER_MB = 0.750062f;
    static final float KPA_PER_MB = 0.1f;

    static float parse(String value) {
        // Surrounding spaces are trimmed, so " 12.5 " parses as 12.5.
        return Float.parseFloat(value.trim());
    }

    public static float toMilesDecimal(String km) {
        return parse(km) * MILES_PER_KM;
    }

    public static float toKilometersDecimal(String km) {
        return parse(km);
    }

    public static int toMiles(String km) {
        // Example: "10" km is 6.21371 miles, rounded to 6.
        return Math.round(toMilesDecimal(km));
    }

    public static int toKilometers(String km) {
        return Math.round(toKilometersDecimal(km));
    }

    public static int toMph(String kmh) {
        // Converting km/h to mph uses the same factor as kilometres to miles.
        return Math.round(parse(kmh) * MILES_PER_KM);
    }

    public static int toKmh(String kmh) {
        return Math.round(parse(kmh));
    }

    public static int toMetersPerSecond(String kmh) {
        // 3.6 km/h is 1 m/s, so "36" gives 10.
        return Math.round(parse(kmh) / 3.6f);
    }

    public static int toKnots(String kmh) {
        return Math.round(parse(kmh) * KNOTS_PER_KMH);
    }

    public static int toMillibars(String mb) {
        return Math.round(parse(mb));
    }

    public static int toInchesHg(String mb) {
        // The result is rounded to a whole unit: 1013 mb is 29.91 inHg, returned as 30.
        return Math.round(parse(mb) * INHG_PER_MB);
    }

    public static int toTorr(String mb) {
        return Math.round(parse(mb) * TORR_PER_MB);
    }

    public static int toKilopascals(String mb) {
        return Math.round(parse(mb) * KPA_PER_MB);
    }
}
