/*
 * Provides an overlay layout with static helpers that fade overlays in and out of the activity's
 * container view. showOverlay inflates a layout, adds it at zero alpha and fades it to opaque over
 * 400 ms, running the end action when the fade finishes. hideOverlay detaches the overlay's click
 * and touch listeners and fades it out, after which OverlayRemoveListener removes the overlay and
 * runs its action.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;

import ada.log.Logger;

public class OverlayView extends RelativeLayout {

    Bitmap bitmap = null;
    Typeface typeface = null;

    public OverlayView(final Context context) {
        super(context);
    }

    public OverlayView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize() {
        Logger.log("Init");
    }

    public static void showOverlay(int viewId, Runnable endAction) {

        RootActivity rootActivity = WeatherApp.getActivity();

        RelativeLayout parent = (RelativeLayout) rootActivity.findViewById(R.id.container);
        LayoutInflater inflater = (LayoutInflater) rootActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false gives the child the container's layout params
        // without adding it, so the addView below attaches it exactly once.
        RelativeLayout child = (RelativeLayout) inflater.inflate(viewId, parent, false);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1f);

        // start transparent so the view fades in after being added
        child.setAlpha(0f);

        parent.addView(child);
        // The inflated layout's root must be an OverlayView, otherwise this cast throws
        // ClassCastException.
        OverlayView superview = (OverlayView) child;
        superview.initialize();

        alphaAnim.addListener(new RunnableEndListener(endAction));
        alphaAnim.addUpdateListener(new LayoutAlphaListener(child));
        alphaAnim.setDuration(400);
        alphaAnim.setStartDelay(0);
        alphaAnim.start();
    }


    public static void hideOverlay(final Runnable endAction, final OverlayView childView) {
        // Detaching the listeners first means taps on the fading overlay no longer reach its old
        // handlers before it is removed.
        childView.setOnClickListener(null);
        childView.setOnTouchListener(null);

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1f, 0f);
        alphaAnim.addListener(new OverlayRemoveListener(childView, endAction));
        alphaAnim.addUpdateListener(new OverlayAlphaListener(childView));
        alphaAnim.setDuration(400);
        alphaAnim.setStartDelay(0);
        alphaAnim.start();
    }

    public void close() {
    }

}
