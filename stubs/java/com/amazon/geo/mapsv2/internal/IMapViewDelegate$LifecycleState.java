/* Stand-in for the Amazon Maps v2 SDK contract (internal): the lifecycle states of a map view. */
package com.amazon.geo.mapsv2.internal;

/** How far a map view has come through its lifecycle. */
public enum IMapViewDelegate$LifecycleState {
    UNINITIALIZED,
    CREATED,
    RESUMED
}
