/*
 * Reports whether the maps runtime module can be found for a context, returning 0 when it is found
 * and the runtime's error code when it is not.
 */
package com.amazon.geo.mapsv2;

import android.content.Context;

import com.amazon.geo.mapsv2.runtime.RuntimeModule;

public final class MapsAvailability {
	public static int checkAvailability(Context context) {
        if (context == null) {
            throw new NullPointerException("Context cannot be null");
        }
        Object module = RuntimeModule.findModule(context);
        if (module == null) {
        	return RuntimeModule.getErrorCode(context);
        }
        return 0;
    }
}
