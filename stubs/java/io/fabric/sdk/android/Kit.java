/* Stand-in for Fabric (io.fabric.sdk.android.Kit), the crash-reporting SDK's base of its parts. */
package io.fabric.sdk.android;

/**
 * A part of the crash-reporting SDK that Fabric.with starts.
 */
public abstract class Kit {
}
