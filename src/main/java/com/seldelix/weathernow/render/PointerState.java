/*
 * Keeps static pointer state: the last touch point, a second copy that other code reads as the
 * smoothed point, a pressed flag, a scale value and an input-enabled flag. setTouchPoint records a
 * raw position and stepSmoothing copies it across, so getSmoothX and getSmoothY return the touch
 * point as of the last step.
 */
package com.seldelix.weathernow.render;

import android.graphics.PointF;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.gamedata.ForecastList;

public class PointerState {
    public static float scale = 0.0F;
    private static boolean inputEnabled = true;
    private static boolean pressed = false;
    private static PointF touchPoint = new PointF(0.0F, 0.0F);
    private static PointF smoothedPoint = new PointF(0.0F, 0.0F);

    public static float getSmoothX() {
        return smoothedPoint.x;
    }

    public static float getSmoothY() {
        return smoothedPoint.y;
    }

    public static void setTouchPoint(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
    }

    public static void stepSmoothing() {
        // Copies the values rather than the PointF reference, so later setTouchPoint calls don't
        // show through until the next step.
        smoothedPoint.x = PointerState.touchPoint.x;
        smoothedPoint.y = PointerState.touchPoint.y;
    }

    public static void setScale(float newValue) {
        PointerState.scale = newValue;
    }

    public static void setInputEnabled(boolean enabled) {
        PointerState.inputEnabled = enabled;
    }

    public static void unpress() {
        pressed = false;
    }

    public static void press() {
        pressed = true;
    }

    public static boolean isPressed() {
        return pressed;
    }

    // Writes the current location into the arrays unless it is at the origin
    public static boolean getLocationIfSet(float[] xOut, float[] yOut) {
        PointF p = ForecastList.getCurrentLocation();
        // Both arrays need at least one element; on false they are left unchanged.
        if (!AppConstants.ORIGIN.equals(p.x, p.y)) {
            xOut[0] = p.x;
            yOut[0] = p.y;
            return true;
        }
        return false;
    }


}
