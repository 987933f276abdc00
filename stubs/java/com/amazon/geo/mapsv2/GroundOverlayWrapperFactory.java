/* Stand-in for the Amazon Maps v2 SDK: the factory that wraps each IGroundOverlayDelegate (named by DelegateFactories). */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.internal.IGroundOverlayDelegate;
import com.amazon.geo.mapsv2.model.GroundOverlayWrapper;

/**
 * Wraps each IGroundOverlayDelegate in a new GroundOverlayWrapper; every call builds a fresh wrapper.
 */
final class GroundOverlayWrapperFactory implements com.amazon.geo.mapsv2.pvt.WrapperFactory<GroundOverlayWrapper, IGroundOverlayDelegate> {

    @Override
    public GroundOverlayWrapper create(IGroundOverlayDelegate delegate) {
        return new GroundOverlayWrapper(delegate);
    }
}
