/*
 * Checks SunPosition against solar formulas worked out independently in noaa, which turns a UTC
 * time into the declination and the longitude where the sun is overhead. The longitude from
 * computeEclipticLongitude is compared at three fixed UTC times, and the declination that
 * computeSunPosition stores is compared for the current time, each within half a degree.
 * subsolarPoint combines noaa with SkyRendererTest.place so the globe test can check the
 * renderer's light direction.
 */
package com.seldelix.weathernow.render;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sun's place that lights both globes, against NOAA's solar position formulas. */
@RunWith(RobolectricTestRunner.class)
public class SunPositionTest {

    @Test
    public void sunIsOverItsLongitudeOnKnownDatesAndAtItsDeclinationNow() {
        int[][] dates = {{2024, 6, 21, 15, 30}, {2023, 11, 3, 6, 0}, {2025, 12, 24, 23, 0}};
        for (int[] d : dates) {
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // clear() zeroes seconds and milliseconds, which set() would otherwise keep from the
            // current time.
            utc.clear();
            // Calendar months start at 0 and the table's at 1.
            utc.set(d[0], d[1] - 1, d[2], d[3], d[4]);
            // The renderers use -180 + this as the sub-solar longitude's mirror: it equals -longitude.
            float l = SunPosition.computeEclipticLongitude(d[2], d[1], d[0], d[3] + d[4] / 60.0);
            // wrap folds the sum into -180..180, so a result near ±360 still counts as zero.
            assertEquals(0, wrap(l + noaa(utc.getTimeInMillis())[1]), 0.5);
        }
        SunPosition.computeSunPosition();
        // Compares the static declination field that computeSunPosition fills.
        assertEquals(noaa(System.currentTimeMillis())[0], SunPosition.declination, 0.5);
    }

    /** The point on the globe (SkyRendererTest.place) where the sun is overhead at that time. */
    static float[] subsolarPoint(long millis) {
        double[] sun = noaa(millis);
        return SkyRendererTest.place((float) sun[0], (float) sun[1], 1);
    }

    /** Declination and sub-solar longitude in degrees, from NOAA's general solar position formulas. */
    private static double[] noaa(long millis) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        utc.setTimeInMillis(millis);
        double hours = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0 + utc.get(Calendar.SECOND) / 3600.0;
        // Fractional year in radians: the day of the year counted from 0, shifted by the hour
        // relative to noon, so 1 January at 12:00 gives 0.
        double g = 2 * Math.PI / 365 * (utc.get(Calendar.DAY_OF_YEAR) - 1 + (hours - 12) / 24);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        // At 12:00 UTC with no equation of time the sun is over longitude 0. Each later hour moves
        // it 15 degrees west, and each minute of eqTime moves it a quarter degree.
        return new double[]{Math.toDegrees(decl), -15 * (hours - 12 + eqTime / 60)};
    }

    private static double wrap(double degrees) {
        // Maps any angle into -180..180: 370 gives 10 and -190 gives 170.
        return ((degrees % 360) + 540) % 360 - 180;
    }
}
