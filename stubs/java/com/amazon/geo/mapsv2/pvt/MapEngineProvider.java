/* Stand-in for the Amazon Maps v2 SDK (pvt): finds the map engine of the runtime. */
package com.amazon.geo.mapsv2.pvt;

import android.content.Context;

import com.amazon.geo.mapsv2.internal.IMapEngineDelegate;
import com.amazon.geo.mapsv2.runtime.RuntimeModule;

/** Hands out the runtime's engine. */
public final class MapEngineProvider {
    private MapEngineProvider() {}

    /** The engine of the runtime module, or null when the runtime is missing. */
    public static IMapEngineDelegate getEngine(Context context) {
        return (IMapEngineDelegate) RuntimeModule.findModule(context);
    }
}
