package com.amazon.geo.mapsv2;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.geo.mapsv2.internal.IMapDelegate;
import com.amazon.geo.mapsv2.internal.IMapEngineDelegate;
import com.amazon.geo.mapsv2.internal.IMapOptionsPrimitive;
import com.amazon.geo.mapsv2.internal.IMapViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * A View for a map. This wraps a IMapViewDelegate to provide a lifecycle for the map. If no map
 * engine is available, this will display an error layout, with an update button when an update
 * intent is available.
 *
 * <p>When using this class as a basic view, the following lifecycle MUST be observed: onCreate,
 * onResume, ..., onPause, onDestroy.
 *
 * <p>If using this class in an Activity, the lifecycle methods of this class should be tied to the
 * lifecycle methods of the Activity with the same name.
 */
public class MapView extends FrameLayout {

    /**
     * Error layout shown while no engine exists; removed once the delegate is created.
     */
    private View errorView;

    /** Saved state held until the internal view is created. */
    private Bundle savedState;

    private final List<MapReadyListener> pendingCallbacks = new ArrayList<MapReadyListener>();

    /** Lifecycle state requested while the internal view did not exist yet. */
    private IMapViewDelegate.LifecycleState lifecycleState = IMapViewDelegate.LifecycleState.UNINITIALIZED;

    /**
     * Kept only until the delegate is built; cleared after being passed to createMapControlView.
     */
    private IMapOptionsPrimitive mapOptions;

    private IMapViewDelegate delegate;

    private MapWrapper map;

    public MapView(Context context) {
        this(context, (AmazonMapOptions) null);
    }

    public MapView(Context context, final AmazonMapOptions options) {
        this(context, options, null, 0);
    }

    private MapView(
            final Context context,
            final AmazonMapOptions options,
            final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        // Null options stay null and reach createMapControlView as null.
        mapOptions = options == null ? null : options.toPrimitive();
    }

    /**
     * Wraps an existing delegate, as MapFragment does when reusing a map; the delegate must be
     * non-null.
     */
    MapView(final Context context, final IMapViewDelegate delegate) {
        super(context);
        this.delegate = delegate;
        this.delegate.setWrapper(this);
    }

    /**
     * Ensure that the internal view is created before continuing. Shows the error layout and
     * returns false when no map engine is available.
     */
    private boolean ensureDelegate() {
        boolean good;
        // Once created the delegate is kept, so later calls return true without touching the
        // engine.
        if (delegate != null) good = true;
        else {
            final Context context = com.amazon.geo.mapsv2.util.MapsServiceUtil.getServiceContext(getContext());
            final IMapEngineDelegate engine = context != null ? com.amazon.geo.mapsv2.pvt.MapEngineProvider.getEngine(context) : null;
            if (engine == null) {
                showErrorLayout();
                good = false;
            } else {
                delegate = engine.createMapControlView(getContext(), mapOptions);
                delegate.setWrapper(this);
                mapOptions = null;
                if (errorView != null) {
                    removeView(errorView);
                    errorView = null;
                }
                addView(delegate.getView());

                // Replay lifecycle events recorded while no delegate existed: create first, then
                // resume if it was requested.
                if (lifecycleState != IMapViewDelegate.LifecycleState.UNINITIALIZED) {
                    // delegate is now set, so this call forwards straight to it with the held
                    // state.
                    onCreate(savedState);
                    savedState = null;
                }

                if (lifecycleState == IMapViewDelegate.LifecycleState.RESUMED) {
                    onResume();
                }

                // Queued listeners are wrapped and delivered only after the replayed lifecycle
                // calls.
                for (final MapReadyListener callback : pendingCallbacks) {
                    delegate.getMapAsync(MapReadyListenerAdapter.wrap(callback));
                }
                pendingCallbacks.clear();
                good = true;
            }
        }
        return good;
    }

    /**
     * Returns a map instance for this MapView. This has been superseded by {@link #getMapAsync(MapReadyListener)}, which is the
     * preferred method of getting the map.
     *
     * @return the associated map, or null if the internal view has not been created.
     */
    @Deprecated
    public final MapWrapper getMap() {
        // Returns null rather than creating the delegate; only onCreate and onResume create it.
        if (delegate == null) {
            return null;
        } else {
            final IMapDelegate mapDelegate = delegate.getMap();
            // The MapWrapper is built once; later calls return the cached instance.
            if (map == null) {
                map = new MapWrapper(mapDelegate);
            }
            return map;
        }
    }

    /**
     * Returns the associated map through the specified callback.
     *
     * <p>If the internal view does not exist yet, the callback is kept until it is created.
     *
     * @param callback called when the initialised map is next available
     */
    public final void getMapAsync(final MapReadyListener callback) {
        com.amazon.geo.mapsv2.pvt.Preconditions.checkState();
        if (delegate != null) {
            delegate.getMapAsync(MapReadyListenerAdapter.wrap(callback));
        } else {
            // Sent by ensureDelegate once the internal view exists.
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Requests the creation of the internal view and forwards the {@link #onCreate(Bundle)}
     * lifecycle event to it. If the view cannot be created yet, the state is kept for later.
     *
     * @param savedInstanceState the saved state to restore.
     */
    public final void onCreate(final Bundle savedInstanceState) {
        if (ensureDelegate()) {
            delegate.onCreate(savedInstanceState);
        } else {
            // Records the create request so ensureDelegate can replay it with this state.
            lifecycleState = IMapViewDelegate.LifecycleState.CREATED;
            savedState = savedInstanceState;
        }
    }

    /** Must be called from Activity.onDestroy()/Fragment.onDestroy(). */
    public final void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            // Destroying before the delegate exists only forgets the recorded state.
            lifecycleState = IMapViewDelegate.LifecycleState.UNINITIALIZED;
            savedState = null;
        }
    }

    /** Must be called from Activity.onLowMemory()/Fragment.onLowMemory(). */
    public final void onLowMemory() {
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    /** Must be called from Activity.onPause()/Fragment.onPause(). */
    public final void onPause() {
        if (delegate != null) {
            delegate.onPause();
        } else {
            // Pausing turns a recorded RESUMED back into CREATED, so a later replay skips
            // onResume.
            lifecycleState = IMapViewDelegate.LifecycleState.CREATED;
        }
    }

    /** Must be called from Activity.onResume()/Fragment.onResume(). */
    public final void onResume() {
        if (ensureDelegate()) {
            delegate.onResume();
        } else {
            // Recorded so ensureDelegate calls onResume after creating the delegate.
            lifecycleState = IMapViewDelegate.LifecycleState.RESUMED;
        }
    }

    /** Must be called from Activity.onSaveInstanceState()/Fragment.onSaveInstanceState(). */
    public final void onSaveInstanceState(final Bundle outState) {
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
    }

    IMapViewDelegate getDelegate() {
        return delegate;
    }

    final void recreateView() {
        if (delegate != null) {
            // Adds the recreated view before telling the delegate that recreation finished.
            final View view = delegate.recreateView(getContext());
            addView(view);
            delegate.onViewRecreated();
        }
    }

    private void showErrorLayout() {
        // Built once; repeated failures keep the existing error layout.
        if (errorView == null) {
            final int errorCode = com.amazon.geo.mapsv2.util.MapsServiceUtil.getAvailabilityCode(getContext());
            // A null PendingIntent means no resolution is offered, so no update button is added.
            final PendingIntent pendingIntent = com.amazon.geo.mapsv2.util.MapsServiceUtil.getErrorResolution(errorCode, getContext(), 0);
            final LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);

            final TextView message = new TextView(getContext());
            message.setText(getErrorMessageId(errorCode, pendingIntent));
            layout.addView(message, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            if (pendingIntent != null) {
                final Button button = new Button(getContext());
                button.setText(com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_update);
                button.setOnClickListener(new PendingIntentClickListener(this, pendingIntent));
                layout.addView(button, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }

            addView(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            errorView = layout;
        }
    }

    /**
     * Codes other than 1 and 2 fall back to the generic title. Without a PendingIntent the manual
     * variants are chosen, since no update button is shown.
     */
    private int getErrorMessageId(final int errorCode, final PendingIntent pendingIntent) {
        final int errorMessageId;
        switch (errorCode) {
            // service missing
            case 1:
                errorMessageId =
                        pendingIntent != null
                                ? com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_service_missing_message
                                : com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_service_missing_manual_message;
                break;

            // service update required
            case 2:
                errorMessageId =
                        pendingIntent != null
                                ? com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_service_update_message
                                : com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_service_update_manual_message;
                break;

            default:
                errorMessageId = com.amazon.geo.mapsv2.resources.MapsErrorResources.amazon_maps_unhandled_title;
        }
        return errorMessageId;
    }

}
