/* Stand-in for the Amazon Maps v2 runtime module (the map engine installed on the device). */
package com.amazon.geo.mapsv2.runtime;

import android.content.Context;

/**
 * The runtime module, present unless the system property {@value #MISSING_PROPERTY} is "true".
 * Its module object is the in-memory {@link MapEngine}.
 */
public final class RuntimeModule {
    /** System property that, set to "true", makes the runtime count as not installed. */
    public static final String MISSING_PROPERTY = "weathernow.amazonMapsMissing";

    private static final MapEngine ENGINE = new MapEngine();

    private RuntimeModule() {}

    /** The runtime's module (its engine), or null when the runtime is missing. */
    public static Object findModule(Context context) {
        return Boolean.getBoolean(MISSING_PROPERTY) ? null : ENGINE;
    }

    /** 1 (service missing) while the runtime is missing, else 0. */
    public static int getErrorCode(Context context) {
        return findModule(context) == null ? 1 : 0;
    }

    /** The context the runtime runs in (the client's application), null when it is missing. */
    public static Context createContext(Context context) {
        return findModule(context) == null ? null : context.getApplicationContext();
    }
}
