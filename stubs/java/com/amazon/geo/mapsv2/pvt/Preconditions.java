/* Stand-in for the Amazon Maps v2 SDK (pvt): the checks the client library makes before calling the runtime. */
package com.amazon.geo.mapsv2.pvt;

import android.os.Looper;

/** Checks on the caller's state. */
public final class Preconditions {
    private Preconditions() {}

    /** Throws IllegalStateException unless called on the main thread. */
    public static void checkState() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not on the main thread");
        }
    }
}
