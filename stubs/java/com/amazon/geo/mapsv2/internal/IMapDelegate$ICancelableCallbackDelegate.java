/* Stand-in for the Amazon Maps v2 SDK contract (internal): animation callback as the runtime sees it. */
package com.amazon.geo.mapsv2.internal;

/** Told when a camera animation ends or is cancelled. */
public interface IMapDelegate$ICancelableCallbackDelegate {
    void onCancel();

    void onFinish();
}
