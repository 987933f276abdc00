/*
 * Turns single-finger touches on the home screen into panning of the GL view, sharing state with
 * HomeScaleListener through ScreenHome's static fields. A down starts a drag and, if the view is
 * active, stops its motion and records the start point. Each move pans by the distance since the
 * previous point, and up or cancel ends the drag and releases the view. Events with more than one
 * pointer are reported as unconsumed.
 */
package com.seldelix.weathernow.screens;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.render.GlViewManager;

final class HomeTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean ret = true;
        // The detector sees each event first, so a pinch can clear dragging before the move
        // handling below reads it.
        ScreenHome.scaleDetector.onTouchEvent(motionEvent);

        if (motionEvent != null) {

            if (motionEvent.getPointerCount() == 1) {
                float xPos = motionEvent.getX();
                float yPos = motionEvent.getY();

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    ScreenHome.dragging = true;

                    if (GlViewManager.isViewActive()) {
                        GlViewManager.stopView();
                        ScreenHome.touchPoint.set(xPos, yPos);
                        ScreenHome.panOffset.set(0, 0);
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    ScreenHome.dragging = false;

                    if (GlViewManager.isViewActive()) {
                        GlViewManager.releaseTouch();
                    }
                }

                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    if (GlViewManager.isViewActive() && ScreenHome.dragging) {
                        PointF current = new PointF(xPos, yPos);

                        // A touch point still equal to ORIGIN is reset to the current point, so
                        // the first offset is zero instead of the distance from ORIGIN.
                        if (ScreenHome.touchPoint.equals(AppConstants.ORIGIN)) {
                            ScreenHome.touchPoint.set(current);
                        }

                        // Example: previous point (100, 200) and current (130, 190) pan by 30 and
                        // -10, and the next move then measures from (130, 190).
                        float xOff = current.x - ScreenHome.touchPoint.x;
                        float yOff = current.y - ScreenHome.touchPoint.y;

                        GlViewManager.applyPanOffset(xOff, yOff);
                        ScreenHome.touchPoint.set(current);
                    }

                }
            } else {
                ret = false;
            }

        }

        return ret;
    }
}
