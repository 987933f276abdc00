/*
 * Estimates the sun's declination and an ecliptic-based offset for the current UTC instant and
 * stores them in two static fields. SkyRenderer calls computeSunPosition each frame and reads both
 * fields right after. Each call overwrites both values.
 */
package com.seldelix.weathernow.render;

import static java.lang.Math.cos;
import static java.lang.Math.sin;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class SunPosition {

    /**
     * The cosine terms add up to at most 23.8238, so declination stays between about −23.43 and
     * 24.22.
     */
    public static float declination;
    public static float eclipticOffset;

    public static void computeSunPosition() {
        // One calendar in GMT, so every field below is UTC-based and read from the same instant;
        // the process-wide default zone is left alone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

        int currentYear = now.get(Calendar.YEAR);
        int currentMonth = now.get(Calendar.MONTH) + 1;
        float currentDay = now.get(Calendar.DAY_OF_YEAR);
        int currentDayOfMonth = now.get(Calendar.DAY_OF_MONTH);
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        int currentMinute = now.get(Calendar.MINUTE);
        int currentSecond = now.get(Calendar.SECOND);

        float gmt = 0.0f;
        float t2 = (float) 15.0;
        // Hours as a fraction: 13:30:36 gives 13.51.
        float hoursElapsed = (currentHour + gmt) * 1.0f + (currentMinute / 60.0f) + (currentSecond / 3600.0f);
        // Any year divisible by 4 counts as 366 days.
        float daysInYear = currentYear % 4 == 0 ? 366.0f : 365.0f;
        // With gmt 0 and t2 15, the +1 and −4 × 15 / 60 cancel, so the hour term is hours / 24; at
        // noon on day 1 of a 365-day year, angle ≈ 0.986 + 0.5.
        float angle = (360.0f * currentDay / daysInYear) + ((currentHour + currentMinute * 0.016666668f + 0.00027777778f * currentSecond - gmt + 1 - 4 * (t2 - gmt)/60) / 24);


        declination = 0.3948f - (23.2559f * (float) Math.cos(WeatherUtils.toRadians(9.1f + angle)))
                - (0.3915f * (float) Math.cos(WeatherUtils.toRadians(5.4f + 2.0f * angle)))
                - (0.1764f * (float) Math.cos(WeatherUtils.toRadians(26.0f + 3.0f * angle)));

        // computeEclipticLongitude returns a value in (0, 360], so the offset lies in (−180, 180].
        eclipticOffset = -180.0f + computeEclipticLongitude(currentDayOfMonth, currentMonth, currentYear, hoursElapsed);
    }


    /**
     * Turns the hour count into a fraction of a day, builds a day count from the date, and
     * evaluates a sum of sines and cosines of a mean-longitude angle. The sum's coefficients total
     * about 1170, so after division by 240 it shifts the result by at most about 4.9. Adding 360 ×
     * (fraction + 0.5) and subtracting 360 once keeps the result in (0, 360].
     */
    static float computeEclipticLongitude(int day, int month, int year, double time) {

        double d2r = AppConstants.PI_DOUBLE / 180.0;
        long julian = year * 365 + day + 31 * month - 46;
        if (month < 3) {
            julian += (year - 1) / 4;
        } else {
            // The integer drop grows with the month: for month 4 it is int(3.9) = 3, and for month
            // 12 it is int(7.1) = 7.
            julian -= (int) (0.4 * month + 2.3);
            julian += (int) (year / 4.0);
        }
        time /= 24.0;
        double ecDays = julian + time - 722449.0;
        double sunmoonmElong = 279.306 + 0.98564734 * ecDays;
        sunmoonmElong *= d2r;
        double L =
                -104.55 * sin(sunmoonmElong)
                        - 429.266 * cos(sunmoonmElong)
                        + 595.63 * sin(2.0 * sunmoonmElong)
                        - 2.283 * cos(2.0 * sunmoonmElong)
                        + 4.6 * sin(3.0 * sunmoonmElong)
                        + 18.7333 * cos(3.0 * sunmoonmElong)
                        - 13.2 * sin(4.0 * sunmoonmElong)
                        - 1 * cos(5.0 * sunmoonmElong)
                        - sin(5.0 * sunmoonmElong) / 3.0
                        + .5 * sin(6.0 * sunmoonmElong)
                        + .231;
        L /= 240.0;
        // At 18:00 the fraction is 0.75, giving 450 plus the small correction, which the check
        // below folds to about 90.
        L += 360.0 * (time + .5);
        if (L > 360.0) {
            L -= 360.0;
        }
        return (float) L;
    }
}
