/*
 * Turns an internal IUiSettingsDelegate into a UiSettingsWrapper, building a new wrapper on every
 * create call.
 */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IUiSettingsDelegate;

final class UiSettingsCreator implements com.amazon.geo.mapsv2.pvt.WrapperFactory<UiSettingsWrapper, IUiSettingsDelegate> {

    /*
     * (non-Javadoc)
     *
     * @see com.amazon.geo.mapsv2.pvt.WrapperFactory#create(java.lang.Object)
     */
    @Override
    public UiSettingsWrapper create(IUiSettingsDelegate delegate) {
        return new UiSettingsWrapper(delegate);
    }
}
