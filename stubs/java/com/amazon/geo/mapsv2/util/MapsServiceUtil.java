/* Stand-in for the Amazon Maps v2 SDK (util): access to the maps service (the runtime module). */
package com.amazon.geo.mapsv2.util;

import android.app.PendingIntent;
import android.content.Context;

import com.amazon.geo.mapsv2.MapsAvailability;
import com.amazon.geo.mapsv2.runtime.RuntimeModule;

/** The service context, availability code and error resolution of the maps service. */
public final class MapsServiceUtil {
    /** Kept from the last call with a context, for callers that have none (CameraUpdateFactory). */
    private static Context serviceContext;

    private MapsServiceUtil() {}

    /**
     * The runtime module's context for the given client context, null when the runtime is
     * missing. With a null context, the one found by the last call that had a context.
     */
    public static Context getServiceContext(Context context) {
        if (context != null) {
            serviceContext = RuntimeModule.createContext(context);
        }
        return serviceContext;
    }

    /** 0 when the runtime is present, otherwise its error code (see MapsAvailability). */
    public static int getAvailabilityCode(Context context) {
        return MapsAvailability.checkAvailability(context);
    }

    /**
     * The intent that would get or update the runtime. The stand-in knows no place to get it
     * from, so there is none (null) and MapView shows the manual message without a button.
     */
    public static PendingIntent getErrorResolution(int errorCode, Context context, int requestCode) {
        return null;
    }
}
