/*
 * Base layout for full-screen panels that slide sideways or fade inside a parent container, with a
 * class-wide count of animations begun. The slide helpers build a 400 ms ValueAnimator, store it
 * in the screen's animator field with its listener objects, and leave starting it to the caller.
 * The fade helpers start their animator at once. Each helper increments activeAnimations under the
 * class lock, the same lock isAnimating reads under. Subclasses override init to look up their
 * child views, and the slide-in and fade-in helpers call it after the view is attached.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import ada.log.Logger;

public class AnimatedScreen extends RelativeLayout {

    /**
     * Count of animations begun by the helpers below; it is incremented under the AnimatedScreen
     * class lock, and isAnimating reports true whenever it is non-zero.
     */
    static int activeAnimations = 0;

    Runnable onFinish = null;
    boolean attached = false;
    boolean fromLeft = false;
    public boolean shown = false;

    /**
     * Animator prepared by the slide helpers; they leave it unstarted, so code such as
     * ScreenMap.startAnimation must call start on it.
     */
    public ValueAnimator animator = null;

    public static synchronized boolean isAnimating() {
        return (activeAnimations != 0);
    }

    public static void showScreen(SlideDirection slideDirection, int layoutId, int parentId, Runnable endRunnable) {
        slideInScreen(slideDirection, layoutId, parentId, endRunnable, false);
    }

    /**
     * Inflates layoutId without attaching it, offsets it by one screen width with margins, then
     * adds it to parentId and runs init. The layout root must be an AnimatedScreen, since the
     * result is cast to one. When useGlView is true, the gl_view_parent container is made visible
     * before the animator is set up.
     */
    public static void slideInScreen(SlideDirection slideDirection, int layoutId, int parentId, Runnable endRunnable, boolean useGlView) {
        synchronized (AnimatedScreen.class) {
            activeAnimations++;
        }

        int width = WeatherApp.displayMetrics.widthPixels;
        final RootActivity activity = WeatherApp.getActivity();

        RelativeLayout fragmentsRL = (RelativeLayout) activity.findViewById(parentId);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing the parent with attach set to false gives the view RelativeLayout.LayoutParams,
        // which the cast on the next line relies on.
        RelativeLayout inflatedView = (RelativeLayout) inflater.inflate(layoutId, fragmentsRL, false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inflatedView.getLayoutParams();

        ((AnimatedScreen) inflatedView).animator = null;

        if (slideDirection == SlideDirection.FROM_RIGHT_TO_LEFT) {
            ((AnimatedScreen) inflatedView).fromLeft = false;
            // On a 1080 px wide display the margins become (-1080, 0, 1080, 0) and the animator
            // runs from -1080 to 0.
            layoutParams.setMargins(-width, 0, width, 0);
            ((AnimatedScreen) inflatedView).animator = ValueAnimator.ofInt(-width, 0);
        } else {
            ((AnimatedScreen) inflatedView).fromLeft = true;
            // Mirror case: margins (1080, 0, -1080, 0) and values from 1080 down to 0 on a 1080 px
            // display.
            layoutParams.setMargins(width, 0, -width, 0);
            ((AnimatedScreen) inflatedView).animator = ValueAnimator.ofInt(width, 0);
        }

        // The view is attached before init, so lookups that go through the parent container can
        // already find it.
        fragmentsRL.addView(inflatedView);
        ((AnimatedScreen) inflatedView).init();
        ((AnimatedScreen) inflatedView).onFinish = endRunnable;

        ((AnimatedScreen) inflatedView).shown = true;

        if (useGlView) {
            ((RelativeLayout) WeatherApp.getActivity().findViewById(R.id.gl_view_parent)).setVisibility(View.VISIBLE);
        }

        ((AnimatedScreen) inflatedView).animator.addListener(new AnimatorEndCallback(inflatedView, useGlView, endRunnable));
        ((AnimatedScreen) inflatedView).animator.addUpdateListener(new SlidingMarginUpdateListener(inflatedView, useGlView));
        ((AnimatedScreen) inflatedView).animator.setDuration(400);
        ((AnimatedScreen) inflatedView).animator.setStartDelay(0);
    }

    public void init() {

        Logger.log("Init ScreenSettings");
    }

    public static void slideInExistingScreen(SlideDirection slideDirection, int layoutId, Runnable endRunnable, AnimatedScreen inflatedView) {
        slideInView(slideDirection, layoutId, endRunnable, inflatedView, false);
    }

    /**
     * Builds an animator for a screen that is already attached, running from a zero offset to
     * width or to -width. Unlike slideInScreen it neither inflates the layout nor calls init, and
     * it also leaves the animator unstarted.
     */
    public static void slideInView(SlideDirection slideDirection, int layoutId, Runnable endRunnable, AnimatedScreen inflatedView, boolean useGlView) {
        synchronized (AnimatedScreen.class) {
            activeAnimations++;
        }

        int width = WeatherApp.displayMetrics.widthPixels;
        inflatedView.animator = null;

        if (slideDirection == SlideDirection.FROM_RIGHT_TO_LEFT) {
            inflatedView.fromLeft = false;
            inflatedView.animator = ValueAnimator.ofInt(0, width);
        } else {
            inflatedView.fromLeft = true;
            inflatedView.animator = ValueAnimator.ofInt(0, -width);
        }

        inflatedView.onFinish = endRunnable;
        inflatedView.attached = false;

        if (inflatedView != null) {
            inflatedView.attached = true;
        }

        inflatedView.shown = true;
        inflatedView.animator.addListener(new PanelHideAnimatorListener(inflatedView, useGlView, endRunnable));
        inflatedView.animator.addUpdateListener(new SlideMarginUpdater(inflatedView, useGlView));
        inflatedView.animator.setDuration(400);
        inflatedView.animator.setStartDelay(0);
    }

    /**
     * A null existingScreen means inflate and attach the layout; otherwise the given view is
     * reused. Alpha is zeroed before init, and the fade starts at once, unlike the slide helpers.
     */
    public static void fadeInScreen(int layoutId, int parentId, Runnable endRunnable, RelativeLayout existingScreen) {
        synchronized (AnimatedScreen.class) {
            activeAnimations++;
        }

        // existingScreen may be null, and only then is the layout inflated and attached to
        // parentId.
        RelativeLayout inflatedView = existingScreen;

        if (existingScreen == null) {
            final RootActivity activity = WeatherApp.getActivity();

            RelativeLayout fragmentsRL = (RelativeLayout) activity.findViewById(parentId);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            inflatedView = (RelativeLayout) inflater.inflate(layoutId, fragmentsRL, false);
            fragmentsRL.addView(inflatedView);
        }

        inflatedView.setAlpha(0.0f);
        ((AnimatedScreen) inflatedView).init();
        // Values run from 0 to 1 over 400 ms and are handed to FadeLayoutUpdater together with the
        // view.
        ValueAnimator newAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        newAnimator.addListener(new AnimationEndRunner(endRunnable));
        newAnimator.addUpdateListener(new FadeLayoutUpdater(inflatedView));
        newAnimator.setDuration(400);
        newAnimator.setStartDelay(0);
        newAnimator.start();
    }

    /**
     * Fades a screen from opaque to transparent and starts at once; removeListener goes to
     * ViewRemovalEndListener together with the screen and endRunnable.
     */
    public static void fadeOutScreen(Runnable endRunnable, AnimatedScreen screen, boolean removeListener) {
        synchronized (AnimatedScreen.class) {
            activeAnimations++;
        }

        // Forcing alpha to 1 first makes the fade begin from full opacity, even if the screen was
        // partly faded.
        screen.setAlpha(1.0f);
        ValueAnimator newAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        newAnimator.addListener(new ViewRemovalEndListener(removeListener, screen, endRunnable));
        newAnimator.addUpdateListener(new AlphaUpdater(screen));
        newAnimator.setDuration(400);
        newAnimator.setStartDelay(0);
        newAnimator.start();
    }

    public AnimatedScreen(Context context) {
        super(context);
    }

    public AnimatedScreen(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AnimatedScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
