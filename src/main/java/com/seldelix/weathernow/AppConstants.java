package com.seldelix.weathernow;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * Shared constants. ACCENT_COLOR is parsed once, when the class loads.
 */
public class AppConstants
{
    public static final PointF ORIGIN = new PointF(0, 0);
    public static final int ACCENT_COLOR = Color.parseColor("#009cff");
    public static float PI_FLOAT = (float)Math.PI;
    public static double PI_DOUBLE = Math.PI;
    
    
}
