/*
 * A custom AnimatedScreen view for the text bar above the cities bar, holding a rotating progress
 * image that signals an update in progress. Its static helpers look up the live instance through
 * the activity's container on every call, so they return quietly when the bar is not attached. The
 * static flag updatingText is the shared state: setUpdateTextProgress stores it, and
 * refreshProgressState compares it with whether the image is animating. On a mismatch it posts
 * BarTextAnimationTask to the UI thread, which calls animateProgress to grow or shrink the image;
 * BarTextVisibilityListener then starts or stops the rotation.
 */
package com.seldelix.weathernow.screens.items;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

public class BarText extends AnimatedScreen {

    /**
     * Static, so it is independent of any particular bar instance, and it is read by
     * BarTextAnimationTask when that task runs.
     */
    public static boolean updatingText = false;
    public ImageView progressBar = null;
    Animation rotateAnimation = null;
    RelativeLayout sharedBackground = null;

    /**
     * Starts the animator inherited from AnimatedScreen, but only if the bar is present and that
     * animator exists.
     */
    public static void startBarAnimation() {
        final AnimatedScreen s = get();
        if (s == null || s.animator == null) return;
        s.animator.start();
    }

    /**
     * Returns null when there is no activity, no container, or no bar_text view inside the
     * container; every static helper here relies on that null to bail out.
     */
    public static BarText get() {
        RootActivity a = WeatherApp.getActivity();
        if (a == null) return null;
        RelativeLayout container = a.findViewById(R.id.container);
        if (container == null) return null;
        return container.findViewById(R.id.bar_text);
    }

    public BarText(Context c) {
        super(c);
    }

    public BarText(Context c, AttributeSet attr) {
        super(c, attr);
    }

    public BarText(Context c, AttributeSet attr, int def) {
        super(c, attr, def);
    }

    @Override
    public void init() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.getLayoutParams();
        // Anchors this bar directly above the cities bar, so BarCities.get() must already return a
        // view at this point.
        params.addRule(RelativeLayout.ABOVE, BarCities.get().getId());
        progressBar = (ImageView) findViewById(R.id.barTextProgressBarH);
        rotateAnimation = AnimationUtils.loadAnimation(WeatherApp.getActivity(), R.anim.rotate_around_center_point);
        sharedBackground = (RelativeLayout) findViewById(R.id.sharedbg);

        ViewScaler.setTextStyle(findViewById(R.id.bgSharedText), FontWeight.F_REGULAR, 40.0f);

        sharedBackground.setOnClickListener(new BarTextClickListener(this));
        // The image starts hidden and only reappears through BarTextAnimationTask or
        // BarTextVisibilityListener.
        progressBar.setVisibility(View.GONE);
        addBarTextTo(SlideDirection.FROM_LEFT_TO_RIGHT);
        // With the details panel open the image is made fully transparent, because
        // setProgressAlpha passes 0 through unchanged.
        if (AppState.detailsOpen) setProgressAlpha(0.0f);
        refreshScreenCities();
        refreshProgressState();
    }

    public static void setUpdateTextProgress(boolean updating) {
        updatingText = updating;
        refreshProgressState();
    }

    public static void updateProgressPosition() {
        BarText bar = get();
        if (bar == null) return;

        // Centres the image on the update button's horizontal centre: 12 dp in from the left edge
        // with metric units, otherwise 12 dp in from the right edge, minus half the image width.
        // Example: a 48 px button at density 2 gives mleft = 24 + 24 = 48, so a 40 px wide image
        // gets leftMargin 28.
        int refreshh = (int) WeatherApp.getActivity().getResources().getDimension(R.dimen.dim_home_ButtonUpdate);
        int mleft = (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 12) + refreshh / 2;
        int mright = WeatherApp.displayMetrics.widthPixels - (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 12) - refreshh/2;

        RelativeLayout.LayoutParams  rllp = (RelativeLayout.LayoutParams)bar.progressBar.getLayoutParams();
        if (UnitFormatter.isMetricSystem()) rllp.leftMargin = mleft - rllp.width / 2;
        else rllp.leftMargin = mright - rllp.width / 2;
        bar.progressBar.requestLayout();
    }

    public static void animateProgress(boolean show) {
        BarText bar = get();
        if (bar == null) return;
        bar.progressBar.clearAnimation();
        RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) bar.progressBar.getLayoutParams();

        int refreshh = (int) WeatherApp.getActivity().getResources().getDimension(R.dimen.dim_home_ButtonUpdate);
        // By default the size shrinks from the button size to 0; when showing, it grows from 0 to
        // the button size, over 100 ms.
        ValueAnimator anim = ValueAnimator.ofInt(refreshh, 0);
        if(show) anim = ValueAnimator.ofInt(0, refreshh);

        // These are the centre points the size updates keep fixed; the 0 dp term leaves mtop at
        // half the button height.
        int mtop = (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 0) + refreshh/2;
        int mleft = (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 12) + refreshh/2;
        int mright = WeatherApp.displayMetrics.widthPixels - (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 12) - refreshh/2;
        anim.addListener(new BarTextVisibilityListener(show));
        anim.addUpdateListener(new BarTextSizeUpdateListener(rllp, mtop, mleft, mright));
        anim.setDuration(100);
        anim.start();
    }

    /**
     * Marked synchronized, so concurrent callers check and post one at a time. ScreenCities'
     * indicator is refreshed even when the bar is absent.
     */
    public static synchronized void refreshProgressState() {
        ScreenCities.updateProgressAnimation();

        BarText bar = get();
        // Found once added, before init assigns progressBar; init syncs at its end.
        if (bar == null || bar.progressBar == null) return;
        // Work is posted only on a mismatch: updating but not spinning, or spinning after updating
        // ended. BarTextAnimationTask repeats this check on the UI thread, because the flag can
        // change before the task runs.
        if ((updatingText && bar.progressBar.getAnimation() == null) ||
                (!updatingText && bar.progressBar.getAnimation() != null)) {
            WeatherApp.getActivity().runOnUiThread(new BarTextAnimationTask(bar));
        }
    }

    public static void setProgressAlpha(float alpha) {
        BarText bar = get();
        if (bar == null) return;
        // Any positive alpha becomes 0.3, while zero or negative values pass through unchanged. So
        // 1.0 becomes 0.3 and 0.0 stays 0.0.
        float nalpha = (alpha > 0 ? 0.3f : alpha);
        bar.progressBar.setAlpha(nalpha);
    }

    public static void refreshScreenCities() {
        if (get() == null) return;
        ScreenCities.updateTimestamp();
    }

    public static void addBarTextTo(SlideDirection direction) {
        // An existing bar is kept, so showScreen inflates bar_text into the container only when
        // none is found.
        if (get() != null) return;

        showScreen(
                direction,
                R.layout.bar_text,
                R.id.container,
                null);
    }

    public static void replaceBarTextIn(SlideDirection direction) {
        BarText bar = BarText.get();
        if (bar == null) return; //not added into current Activity, nothing to replace
        slideInExistingScreen(
                direction,
                R.layout.bar_text,
                null,
                bar);
    }
}
