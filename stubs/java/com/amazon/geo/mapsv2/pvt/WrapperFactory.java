/* Stand-in for the Amazon Maps v2 SDK (pvt): turns a runtime delegate into its public wrapper. */
package com.amazon.geo.mapsv2.pvt;

/** Makes the public wrapper W of a runtime delegate D. */
public interface WrapperFactory<W, D> {
    W create(D delegate);
}
