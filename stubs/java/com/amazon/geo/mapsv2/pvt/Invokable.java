/* Stand-in for the Amazon Maps v2 SDK (pvt): an entry point the runtime calls by name. */
package com.amazon.geo.mapsv2.pvt;

/** Runs with the given arguments and returns its result. */
public interface Invokable {
    Object invoke(Object[] arguments);
}
