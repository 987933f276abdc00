/* Stand-in for the Amazon Maps v2 SDK contract (internal): the runtime's side of a MapView and
 * its lifecycle states. */
package com.amazon.geo.mapsv2.internal;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** The runtime's map view, driven by MapView and MapFragment through the view lifecycle. */
public interface IMapViewDelegate {
    void setWrapper(Object wrapper);

    View getView();

    IMapDelegate getMap();

    void getMapAsync(IOnMapReadyCallbackPrimitive callback);

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    View recreateView(Context context);

    void onViewRecreated();

    void onDestroyView();

    /** How far a map view has come through its lifecycle. */
    enum LifecycleState {
        UNINITIALIZED,
        CREATED,
        RESUMED
    }
}
