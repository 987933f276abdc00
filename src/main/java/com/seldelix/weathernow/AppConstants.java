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

    /** The one server setting: scheme and host of the weather, tile and version server. */
    public static final String SERVER_PROPERTY = "weathernow.server";

    /** The given URL or path on the server that SERVER_PROPERTY names; the path stays as given. */
    public static String onServer(String url)
    {
        return System.getProperty(SERVER_PROPERTY, "http://127.0.0.1:8080")
                + url.replaceFirst("^[a-z]+://[^/]+", "");
    }
}
