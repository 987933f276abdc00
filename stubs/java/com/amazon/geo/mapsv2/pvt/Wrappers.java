/* Stand-in for the Amazon Maps v2 SDK (pvt): wrapping of runtime delegates. */
package com.amazon.geo.mapsv2.pvt;

/** Wraps delegates through their factory. */
public final class Wrappers {
    private Wrappers() {}

    /** The factory's wrapper of the delegate, or null for a null delegate. */
    public static <W, D> W wrap(D delegate, WrapperFactory<W, D> factory) {
        return delegate == null ? null : factory.create(delegate);
    }
}
