/*
 * Holds the single sky GL surface view in a static field and forwards camera, touch, render-mode
 * and lifecycle calls to it and its renderer. attach creates the view, starts rendering and adds
 * it to the gl_view_parent layout; detach stops it, removes it and clears the field. Every
 * forwarding method takes the class lock and checks the field for null, so calls made before
 * attach or after detach do nothing.
 */
package com.seldelix.weathernow.render;

import android.view.ScaleGestureDetector;
import android.view.ViewManager;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;

public class GlViewManager {
    /**
     * Null whenever no view is attached; read and written only under the class lock by the methods
     * here.
     */
    public static SkyGLSurfaceView view = null;

    /**
     * Moves the camera gradually toward the current forecast location, where updateOrigin jumps
     * there at once.
     */
    public static void updateTarget() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.renderer.easeToLocation(ForecastList.getCurrentLocation());
            }
        }
    }

    public static void updateOrigin() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.renderer.jumpToLocation(ForecastList.getCurrentLocation());
            }
        }
    }


    public static void scaleView(ScaleGestureDetector detector) {
        synchronized (GlViewManager.class) {
            if (view != null) {
                // The gesture's scale factor multiplies the target zoom, so a target of 2.0 and a
                // pinch factor of 1.1 give 2.2; repeated gesture events compound.
                view.renderer.setTargetZoom(view.renderer.getTargetZoom() * detector.getScaleFactor());
            }
        }
    }

    public static void applyPanOffset(float px, float py) {
        synchronized (GlViewManager.class) {
            if (view != null) {
                // Blend the new offset into the smoothed one, then damp the result
                view.renderer.velocityX = (view.renderer.velocityX * 0.7 + px * 0.3) * 0.7;
                view.renderer.velocityY = (view.renderer.velocityY * 0.7 + py * 0.3) * 0.7;
            }
        }
    }

    public static void releaseTouch() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.renderer.onTouchRelease();
            }
        }
    }

    public static void stopView() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.renderer.stopMotion();
            }
        }
    }

    /**
     * Only reports whether a view is attached, not whether it is rendering.
     */
    public static boolean isViewActive() {
        synchronized (GlViewManager.class) {
            return view != null;
        }
    }

    public static void setRenderingEnabled(boolean enabled) {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.renderer.setEnabled(enabled);
            }
        }
    }

    public static void prepare() {

    }

    public static void applyRenderMode(int mode) {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.setRenderMode(mode);
            }
        }
    }

    public static void release() {

    }

    public static void attach(RootActivity activity) {
        synchronized (GlViewManager.class) {
            // Replaces whatever the field held before with a new view built on the given activity.
            view = new SkyGLSurfaceView(activity);
            view.startRendering();
            // The activity's layout must contain a RelativeLayout with this id, or the cast or
            // addView fails.
            RelativeLayout parent = (RelativeLayout) activity.findViewById(R.id.gl_view_parent);
            parent.addView(view);
        }
    }

    public static void ensureApp() {
        synchronized (GlViewManager.class) {
            WeatherApp.getActivity();
        }
    }

    public static void detach() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.stopRendering();
                // The parent is taken from the view itself, so removal works whichever layout it
                // was added to.
                ViewManager parent = (ViewManager) view.getParent();
                parent.removeView(view);
                // Cleared last so the forwarding methods become no-ops only once the view is
                // stopped and removed.
                view = null;
            }
        }
    }

    /**
     * Forwards the activity's resume and pause to the view so its rendering follows the activity
     * lifecycle.
     */
    public static void resumeView() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.onResume();
            }
        }
    }

    public static void pauseView() {
        synchronized (GlViewManager.class) {
            if (view != null) {
                view.onPause();
            }
        }
    }


}
