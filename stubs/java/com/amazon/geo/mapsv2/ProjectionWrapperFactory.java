/* Stand-in for the Amazon Maps v2 SDK: the factory that wraps each IProjectionDelegate (named by DelegateFactories). */
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.internal.IProjectionDelegate;

/**
 * Wraps each IProjectionDelegate in a new ProjectionWrapper; every call builds a fresh wrapper.
 */
final class ProjectionWrapperFactory implements com.amazon.geo.mapsv2.pvt.WrapperFactory<ProjectionWrapper, IProjectionDelegate> {

    @Override
    public ProjectionWrapper create(IProjectionDelegate delegate) {
        return new ProjectionWrapper(delegate);
    }
}
