/*
 * Keeps one static default Flags value, starting as Flags.MINIMAL, which setDefaults replaces for
 * every later getDefaults call.
 */
package com.amazon.geo.mapsv2;

/**
 * Holds the default {@link Flags}.
 */
public class FlagsHolder {

    private static Flags defaults = Flags.MINIMAL;

    public static void setDefaults(Flags defaults) {
        FlagsHolder.defaults = defaults;
    }

    public static Flags getDefaults() {
        return FlagsHolder.defaults;
    }
}
