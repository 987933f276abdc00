package com.seldelix.weathernow.scaling;

import com.seldelix.weathernow.WeatherApp;

public class ScreenScaler {
    public static int spacing = 8;
    public static float textSize = 7.5f;
    public static int iconSize = 24;
    /**
     * Copied once at class load, so a later change to iconSize does not change this value.
     */
    public static float iconSpacing = (float) iconSize;
    public static float baseWidth = 320.0f;
    public static float baseHeight = 1200.0f;
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    public static float buttonWidth = 70.0f;
    public static float buttonHeight = 40.0f;
    public static float iconWidth = 40.0f;
    public static float rowHeight = 50.0f;
    public static float panelWidth = 320.0f;
    public static float mapWidth = 3840.0f;
    public static float mapOffsetX = 0.0f;
    public static float mapOffsetY = 0.0f;
    public static float cellWidth = 70.0f;
    public static float cellHeight = 50.0f;
    public static float marginSmall = 40.0f;
    public static float marginLarge = 30.0f;
    public static float scale = 0.0f;
    private static boolean scaled = false;

    // Scales the layout sizes to the screen width once, at most to twice the base size.
    public static void applyScale(float screenWidth) {
        // Runs only while an activity exists and the width is known (above 0). After the first
        // run it repeats only if scale is still 0.
        if (WeatherApp.getActivity() != null && screenWidth > 0.0f && (!scaled || scale == 0.0f)) {
            scaled = true;
            // Example: screenWidth 480 gives scale 1.5, so buttonWidth 70 becomes 105. Width 1080
            // gives 3.375, which is capped to 2.
            scale = screenWidth / baseWidth;
            if (scale > 2.0f) {
                scale = 2.0f;
            }
            // baseWidth is scaled along with everything else, so after this it holds the scaled
            // width rather than the 320 reference.
            baseWidth *= scale;
            baseHeight *= scale;
            offsetX *= scale;
            offsetY *= scale;
            buttonWidth *= scale;
            buttonHeight *= scale;
            iconWidth *= scale;
            rowHeight *= scale;
            panelWidth *= scale;
            mapWidth *= scale;
            mapOffsetX *= scale;
            mapOffsetY *= scale;
            cellWidth *= scale;
            cellHeight *= scale;
            marginSmall *= scale;
            marginLarge *= scale;
            // Each size is truncated to a whole pixel after multiplying. Example: rowHeight 50 *
            // 1.125 = 56.25 becomes 56. spacing, textSize, iconSize and iconSpacing are never
            // scaled.
            baseWidth = (float) ((int) baseWidth);
            baseHeight = (float) ((int) baseHeight);
            offsetX = (float) ((int) offsetX);
            offsetY = (float) ((int) offsetY);
            buttonWidth = (float) ((int) buttonWidth);
            buttonHeight = (float) ((int) buttonHeight);
            iconWidth = (float) ((int) iconWidth);
            rowHeight = (float) ((int) rowHeight);
            panelWidth = (float) ((int) panelWidth);
            mapWidth = (float) ((int) mapWidth);
            mapOffsetX = (float) ((int) mapOffsetX);
            mapOffsetY = (float) ((int) mapOffsetY);
            cellWidth = (float) ((int) cellWidth);
            cellHeight = (float) ((int) cellHeight);
            marginSmall = (float) ((int) marginSmall);
            marginLarge = (float) ((int) marginLarge);
        }
    }
}
