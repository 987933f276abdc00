/*
 * Public wrapper for map UI settings. Each setter passes its flag straight to the internal
 * delegate, and no state is kept in the wrapper. The wrapper registers itself on the delegate at
 * construction and bases equals and hashCode on the delegate alone.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IUiSettingsDelegate;

public final class UiSettingsWrapper {
	private final IUiSettingsDelegate delegate;

	UiSettingsWrapper(IUiSettingsDelegate delegate) {
		this.delegate = delegate;
		// A null delegate fails here with NullPointerException, so no setter is ever called on a
		// wrapper without a delegate.
		this.delegate.setWrapper(this);
	}

	public void setAllGesturesEnabled(boolean gesturesEnabled) {
		delegate.setAllGesturesEnabled(gesturesEnabled);
	}

	public void setCompassEnabled(boolean compassEnabled) {
		delegate.setCompassEnabled(compassEnabled);
	}

	public void setIndoorLevelPickerEnabled(boolean indoorLevelPickerEnabled) {
		delegate.setIndoorLevelPickerEnabled(indoorLevelPickerEnabled);
	}

	public void setMapToolbarEnabled(boolean mapToolbarEnabled) {
		delegate.setMapToolbarEnabled(mapToolbarEnabled);
	}

	public void setMyLocationButtonEnabled(boolean myLocationButtonEnabled) {
		delegate.setMyLocationButtonEnabled(myLocationButtonEnabled);
	}

	public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
		delegate.setRotateGesturesEnabled(rotateGesturesEnabled);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and a start of 1, the result is 31 plus the delegate's hash: 31 for a null
		// delegate, or 38 for a delegate whose hash is 7.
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
		// Compares exact runtime classes rather than using instanceof, so only another
		// UiSettingsWrapper can be equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		UiSettingsWrapper other = (UiSettingsWrapper) obj;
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
