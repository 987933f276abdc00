/*
 * Hosts a map inside a fragment. Options arrive as a parcelable argument, set by the caller or by
 * onInflate from XML attributes. onCreateView builds a MapView, or rebuilds one around a kept
 * delegate, and the fragment's lifecycle calls are forwarded to whichever MapView exists.
 * Listeners requested without a view wait in a list until the next onCreateView. When
 * useViewLifecycle is false, onDestroyView keeps the delegate and onDestroy finally destroys it;
 * when it is true, each view takes its map down with it.
 */
package com.amazon.geo.mapsv2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.geo.mapsv2.internal.IMapViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment that hosts a MapView and forwards its lifecycle to it. The map delegate is kept
 * across view recreation unless the options ask to use the view lifecycle.
 */
public class MapFragment extends Fragment {

    /**
     * Listeners requested while no MapView exists; handed to the view and cleared in onCreateView.
     */
    private final List<MapReadyListener> pendingCallbacks = new ArrayList<MapReadyListener>();
    /**
     * Non-null only from onCreateView to onDestroyView; every forwarding method checks it, so
     * calls outside that window reach no map.
     */
    private MapView mapView;
    /**
     * True only when the options explicitly enable useViewLifecycleInFragment; then the map is
     * destroyed with each view.
     */
    private boolean useViewLifecycle;
    private MapWrapper map;
    /**
     * Set by onDestroyView when the map is kept without a view; cleared by onDestroy or a
     * view-lifecycle teardown.
     */
    private IMapViewDelegate delegate;

    /**
     * The framework recreates fragments through this public no-argument constructor, so any state
     * must live in the arguments rather than in constructor parameters.
     */
    public MapFragment() {}

    public final void getMapAsync(final MapReadyListener callback) {
        com.amazon.geo.mapsv2.pvt.Preconditions.checkState();
        // Before onCreateView or after onDestroyView there is no view, so the listener waits in
        // pendingCallbacks.
        if (mapView != null) {
            // When a view exists, the listener goes straight through and nothing is queued.
            mapView.getMapAsync(callback);
        } else {
            pendingCallbacks.add(callback);
        }
    }

    /** Instantiates a MapFragment. */
    public static MapFragment newInstance() {
        // The new fragment carries no arguments, so onCreateView builds a MapView with default
        // options and useViewLifecycle false.
        return new com.amazon.geo.mapsv2.MapFragment();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle bundle) {
        // The map is not built here; savedInstanceState reaches it only through mapView.onCreate
        // in onCreateView.
        super.onCreate(bundle);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Example: options whose flag is null give useViewLifecycle false, so onDestroyView keeps
        // the delegate and the next onCreateView takes the reuse branch below.
        final Activity activity = getActivity();
        // A new map is built on first creation or when each view owns its map; otherwise the kept
        // delegate is reused.
        if (delegate == null || useViewLifecycle) {
            final Bundle arguments = getArguments();
            // Options come from the arguments under the key that onInflate also writes.
            final AmazonMapOptions options = arguments == null ? null : (AmazonMapOptions)arguments.getParcelable("MapOptions");
            if (options != null) {
                // The options' own flag decides whether later views keep this map.
                mapView = new MapView(activity, options);
                final Boolean useViewLifecycleValue = options.getUseViewLifecycleInFragment();
                // A null value counts as false, so by default the delegate is kept across views.
                useViewLifecycle = useViewLifecycleValue != null && useViewLifecycleValue;
            } else {
                mapView = new MapView(activity);
                useViewLifecycle = false;
            }
            // Only a new map receives the saved bundle; the reuse branch keeps the delegate's live
            // state instead.
            mapView.onCreate(savedInstanceState);
        } else {
            // Reuse the delegate kept from the destroyed view.
            mapView = new MapView(activity, delegate);
            // Reattaches the kept delegate's view; onCreate is not called again on this path.
            mapView.recreateView();
        }

        // Queued listeners are delivered only once the view exists, then dropped so none is sent
        // twice.
        for (final MapReadyListener callback : pendingCallbacks) {
            // Waiting listeners are handed over in the order they were queued.
            mapView.getMapAsync(callback);
        }
        pendingCallbacks.clear();
        // The MapView itself becomes the fragment's view.
        return mapView;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // After onDestroyView mapView is null, so the kept delegate is destroyed directly instead.
        if (mapView != null) {
            mapView.onDestroy();
        } else if (delegate != null) {
            delegate.onDestroy();
        }
        // The fragment drops its references, so nothing points at the destroyed map afterwards.
        delegate = null;
        map = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onDestroyView()
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No view means it was never created or has already been torn down; in that case delegate
        // is left as it was.
        if (mapView != null) {
            // With the view lifecycle the map dies with its view; otherwise only the view is torn
            // down.
            if (useViewLifecycle) {
                // This destroys the map itself, not just its view.
                mapView.onDestroy();
                delegate = null;
                map = null;
            } else {
                // Keep the delegate so the next view can reuse it.
                delegate = mapView.getDelegate();
                // A null delegate leaves nothing kept, so the next onCreateView builds a new map.
                if (delegate != null) {
                    delegate.onDestroyView();
                }
            }
            // Later lifecycle calls see no view and do nothing until onCreateView runs again.
            mapView = null;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onInflate(android.app.Activity, android.util.AttributeSet, android.os.Bundle)
     */
    @Override
    public void onInflate(final Activity activity, final AttributeSet attrs, final Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // A fragment declared in XML may have no arguments yet; create them so the parsed options
        // can be stored.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            // The new bundle is attached to the fragment, so the options written below stay with
            // it when the fragment is recreated.
            setArguments(arguments);
        }

        // Stored under the key onCreateView reads, so layout attributes become the MapView's
        // options.
        arguments.putParcelable("MapOptions", AmazonMapOptions.createFromAttributes(activity, attrs));

        MapsAvailability.checkAvailability(activity);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onLowMemory()
     */
    @Override
    public void onLowMemory() {
        // Like onPause and onResume, this is forwarded only while a view exists; a delegate kept
        // between views receives none of these calls.
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Map state is saved only from a live view; the reuse branch of onCreateView does not read
        // it anyway.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Fragment#setArguments(android.os.Bundle)
     */
    @Override
    public void setArguments(final Bundle args) {
        // A plain pass-through; onInflate fills the stored bundle and onCreateView reads it.
        super.setArguments(args);
    }

}
