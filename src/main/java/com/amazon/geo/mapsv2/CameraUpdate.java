/*
 * A public handle around an engine camera-update delegate. The delegate is fixed at construction
 * and is told which wrapper holds it. Equality and hashing both defer to the delegate, so two
 * wrappers of equal delegates can stand in for each other as map or set keys.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.ICameraUpdateDelegate;

/** Wraps an ICameraUpdateDelegate describing a camera movement. */
public final class CameraUpdate {

    private final ICameraUpdateDelegate delegate;

    /**
     * Registers this wrapper on the delegate; a null delegate makes setWrapper throw
     * NullPointerException.
     */
    CameraUpdate(ICameraUpdateDelegate delegate) {
        this.delegate = delegate;
        this.delegate.setWrapper(this);
    }

    public Object getDelegate() {
        return delegate;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hash depends only on the delegate: 31 * 1 + delegate.hashCode(), so a delegate hash of 5
        // gives 36.
        result = prime * result + ((delegate == null) ? 0 : delegate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // This is an exact class match; CameraUpdate is final, so the check only rejects other
        // types.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CameraUpdate other = (CameraUpdate) obj;
        // The constructor fails on a null delegate, so for any built instance only the equals
        // branch runs.
        if (delegate == null) {
            if (other.delegate != null) {
                return false;
            }
        } else if (!delegate.equals(other.delegate)) {
            return false;
        }
        return true;
    }
}
