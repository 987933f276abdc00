/* Stand-in for the Amazon Maps v2 SDK (pvt): base of the client-side wrappers handed to the runtime. */
package com.amazon.geo.mapsv2.pvt;

/** Holds the public object that a runtime-facing wrapper forwards to. */
public abstract class WrapperBase<T> {
    private final T target;

    protected WrapperBase(T target) {
        this.target = target;
    }

    protected T getTarget() {
        return target;
    }
}
