/* Stand-in for the Amazon Maps v2 SDK: the factory that wraps each ICircleDelegate (named by DelegateFactories). */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.internal.ICircleDelegate;
import com.amazon.geo.mapsv2.model.CircleWrapper;

/**
 * Wraps each ICircleDelegate in a new CircleWrapper; every call builds a fresh wrapper.
 */
final class CircleWrapperFactory implements com.amazon.geo.mapsv2.pvt.WrapperFactory<CircleWrapper, ICircleDelegate> {

    @Override
    public CircleWrapper create(ICircleDelegate delegate) {
        return new CircleWrapper(delegate);
    }
}
