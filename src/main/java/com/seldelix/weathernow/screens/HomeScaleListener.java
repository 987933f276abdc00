/*
 * Sends pinch gestures on the home screen to the GL view and keeps ScreenHome's shared flags in
 * step: a pinch start sets scaling and cancels any drag, and its end clears scaling.
 */
package com.seldelix.weathernow.screens;

import android.view.ScaleGestureDetector;

import com.seldelix.weathernow.render.GlViewManager;

class HomeScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        ScreenHome.scaling = true;
        ScreenHome.dragging = false;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        ScreenHome.scaling = false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        GlViewManager.scaleView(detector);
        return true;
    }
}
