package com.seldelix.weathernow.scaling;

import com.seldelix.weathernow.WeatherApp;

public class ScreenScaler {
    public static int chart15Pages = 8;
    public static float chart15WidthInPages = 7.5f;
    public static int chart48Pages = 24;
    /**
     * Copied once at class load, so a later change to chart48Pages does not change this value.
     */
    public static float chart48WidthInPages = chart48Pages;
    public static float chart15Height = 320.0f;
    public static float chart15Width = 1200.0f;
    public static float chart15LeftMargin = 0.0f;
    public static float chart15RightMargin = 0.0f;
    public static float chart15TopMargin = 70.0f;
    public static float chart15BottomMargin = 40.0f;
    public static float chart15TopPad = 40.0f;
    public static float chart15BottomPad = 50.0f;
    public static float chart48Height = 320.0f;
    public static float chart48Width = 3840.0f;
    public static float chart48LeftMargin = 0.0f;
    public static float chart48RightMargin = 0.0f;
    public static float chart48TopMargin = 70.0f;
    public static float chart48BottomMargin = 50.0f;
    public static float chart48TopPad = 40.0f;
    public static float chart48BottomPad = 30.0f;
    public static float scale = 0.0f;
    private static boolean scaled = false;

    // Scales the chart sizes to the layout height once, at most to twice the base size.
    public static void applyScale(float layoutHeight) {
        // Runs only while an activity exists and the height is known (above 0). After the first
        // run it repeats only if scale is still 0.
        if (WeatherApp.getActivity() != null && layoutHeight > 0.0f && (!scaled || scale == 0.0f)) {
            scaled = true;
            // Example: layoutHeight 480 gives scale 1.5, so chart15TopMargin 70 becomes 105.
            // Height 1080 gives 3.375, which is capped to 2.
            scale = layoutHeight / chart15Height;
            if (scale > 2.0f) {
                scale = 2.0f;
            }
            // chart15Height is scaled along with everything else, so after this it holds the
            // scaled height rather than the 320 reference.
            chart15Height *= scale;
            chart15Width *= scale;
            chart15LeftMargin *= scale;
            chart15RightMargin *= scale;
            chart15TopMargin *= scale;
            chart15BottomMargin *= scale;
            chart15TopPad *= scale;
            chart15BottomPad *= scale;
            chart48Height *= scale;
            chart48Width *= scale;
            chart48LeftMargin *= scale;
            chart48RightMargin *= scale;
            chart48TopMargin *= scale;
            chart48BottomMargin *= scale;
            chart48TopPad *= scale;
            chart48BottomPad *= scale;
            // Each size is truncated to a whole pixel after multiplying. Example: chart15BottomPad
            // 50 * 1.125 = 56.25 becomes 56. The page counts and widths in pages are never
            // scaled.
            chart15Height = (int) chart15Height;
            chart15Width = (int) chart15Width;
            chart15LeftMargin = (int) chart15LeftMargin;
            chart15RightMargin = (int) chart15RightMargin;
            chart15TopMargin = (int) chart15TopMargin;
            chart15BottomMargin = (int) chart15BottomMargin;
            chart15TopPad = (int) chart15TopPad;
            chart15BottomPad = (int) chart15BottomPad;
            chart48Height = (int) chart48Height;
            chart48Width = (int) chart48Width;
            chart48LeftMargin = (int) chart48LeftMargin;
            chart48RightMargin = (int) chart48RightMargin;
            chart48TopMargin = (int) chart48TopMargin;
            chart48BottomMargin = (int) chart48BottomMargin;
            chart48TopPad = (int) chart48TopPad;
            chart48BottomPad = (int) chart48BottomPad;
        }
    }
}
