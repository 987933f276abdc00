/*
 * Public wrapper around an internal projection delegate. It registers itself on that delegate and
 * takes its identity from it, so two wrappers are equal, and hash alike, exactly when their
 * delegates are equal.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IProjectionDelegate;

public final class ProjectionWrapper {
	private final IProjectionDelegate delegate;

	ProjectionWrapper(IProjectionDelegate delegate) {
		this.delegate = delegate;
		// A null delegate throws NullPointerException here, before the wrapper is finished.
		this.delegate.setWrapper(this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		ProjectionWrapper other = (ProjectionWrapper) obj;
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
