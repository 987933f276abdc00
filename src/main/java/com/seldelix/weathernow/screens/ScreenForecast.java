/*
 * Builds the forecast screen, which holds two horizontally scrolling chart strips: a 15 strip and
 * a 48 strip. Callers find the screen through get(), which looks it up in the current activity's
 * view tree, so the screen keeps no static reference to itself. show() inflates the screen and
 * refresh() slides in an existing one. init() binds the views and registers one global-layout
 * listener per strip, passing this screen to each. The setSizes methods take the strip's measured
 * height, scale every chart column to it, and keep the legend aligned with the scroll offset.
 * Static state is shared with the detail overlays and the load tasks: the detailOpen flag and the
 * running loader tasks.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.scaling.ScreenScaler;

import java.util.ArrayList;

public class ScreenForecast extends AnimatedScreen {
	
	/**
	 * loadForecast15 cancels any running task before storing a new one, so only the latest 15 load is
	 * kept.
	 */
	static Forecast15LoadTask forecast15Task = null;
	/**
	 * One listener instance is shared by every view it is attached to, so it must not hold
	 * per-view state.
	 */
	static View.OnTouchListener touchListener = new Forecast15TouchListener();	
	
	static Forecast48LoadTask forecast48Task = null;
	
	/**
	 * A null list is ignored; every entry must be non-null. The list is cleared afterwards so it
	 * no longer hands out bitmaps that have been recycled.
	 */
	static void recycleBitmaps(ArrayList<Bitmap> bitmaps) {
		if (bitmaps == null) return;
		for (Bitmap bp : bitmaps) {
			bp.recycle();
		}
		bitmaps.clear();
	}
	
	/**
	 * The animator is inherited from AnimatedScreen and may not exist yet, so nothing happens when
	 * there is no screen or no animator.
	 */
	public static void startAnimation() {
		final ScreenForecast screen = ScreenForecast.get();
		if (screen != null && screen.animator != null) {
			screen.animator.start();
		}
	}
	
	/**
	 * The detail overlays set this to true in their initialize(); refresh() sets it back to false.
	 */
	public static boolean detailOpen = false;
	
	RelativeLayout layout48 = null, layout15 = null;
	HorizontalScrollView scrollView48 = null, scrollView15 = null;
	ProgressBar progressBar48 = null, progressBar15 = null;
	
	/**
	 * Shared by both strips' layout listeners, which receive this screen in init().
	 */
	int measuredLayouts = 0;
	
	public ScreenForecast(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenForecast(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScreenForecast(Context context) {
		super(context);
	}

	/**
	 * Returns null when there is no activity or no fragment_all_bg container, so every caller must
	 * handle a missing screen.
	 */
	public static ScreenForecast get() {
		RootActivity mainActivity = WeatherApp.getActivity();
		if (mainActivity == null) {
			return null;
		}
		RelativeLayout rl = (RelativeLayout)mainActivity.findViewById(R.id.fragment_all_bg);
		if (rl == null) {
			return null;
		}
		return (ScreenForecast)rl.findViewById(R.id.screen_forecast);
	}
	
	/**
	 * Inflates only when no forecast screen is attached, so repeated calls never stack a second
	 * copy.
	 */
	public static void show(SlideDirection direction) {
		if (get() == null) {
			showScreen(direction, R.layout.screen_forecast, R.id.fragment_all_bg, null);
		}
	}
	
	public static void refresh(SlideDirection direction) {
		final ScreenForecast forecast = ScreenForecast.get();
		if (forecast != null) {
			// Re-slides the already attached screen instead of inflating a new one, then clears
			// the detail flag.
			slideInExistingScreen(direction, R.layout.screen_forecast, null, forecast);
			detailOpen = false;
		}
	}
	
	@Override
	public void init() {
		LinearLayout forecastAll = (LinearLayout)this.findViewById(R.id.forecastAll);
		layout15 = (RelativeLayout)forecastAll.findViewById(R.id.forecast15);
		layout48 = (RelativeLayout)forecastAll.findViewById(R.id.forecast48);
		scrollView48 = (HorizontalScrollView)layout48.findViewById(R.id.scrollView48);
		scrollView15 = (HorizontalScrollView)layout15.findViewById(R.id.scrollView15);
		progressBar48 = (ProgressBar)layout48.findViewById(R.id.scrollView48_progressbar);
		progressBar15 = (ProgressBar)layout15.findViewById(R.id.scrollView15_progressbar);
		
		progressBar15.setVisibility(View.GONE);
		progressBar48.setVisibility(View.GONE);
		
		HorizontalScrollView sv15 = (HorizontalScrollView)layout15.findViewById(R.id.scrollView15);
		sv15.setVerticalScrollBarEnabled(false);
		sv15.setHorizontalScrollBarEnabled(false);
		
		HorizontalScrollView sv48 = (HorizontalScrollView)layout48.findViewById(R.id.scrollView48);
		sv48.setVerticalScrollBarEnabled(false);
		sv48.setHorizontalScrollBarEnabled(false);
		
		// Reset before both listeners are attached, so each init starts from zero.
		measuredLayouts = 0;
		ViewTreeObserver vto = layout15.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new Forecast15LayoutListener(this)); 
		
		vto = layout48.getViewTreeObserver(); 
		vto.addOnGlobalLayoutListener(new Forecast48LayoutListener(this)); 		
		
	}
	
	/**
	 * The 48 loader is started before the 15 loader.
	 */
	public static void loadData() {
		loadForecast48();
		loadForecast15();
	}
	
	public static void loadForecast15() {
		if (forecast15Task != null) {
			forecast15Task.cancel(true);
		}
		forecast15Task = new Forecast15LoadTask();
		forecast15Task.execute(); 	
	}
	public static void loadForecast48() {
		// Unlike loadForecast15, this replaces the stored task without cancelling the earlier one.
		forecast48Task = new Forecast48LoadTask();
		forecast48Task.execute();
	}
	
	/**
	 * Uses layout15's current height, so it only gives real sizes after layout has run. The column
	 * width is the chart's full width scaled to that height, divided by its width in pages; with
	 * chart15Width 2000, chart15Height 400, height 300 and 5 pages, that is 2000*300/400 = 1500,
	 * then 1500/5 = 300 px.
	 */
	void setSizes15(int scrollX) {
		ImageView imageViewLegend = (ImageView)layout15.findViewById(R.id.imageView15Legend);
		
		float height = layout15.getHeight();
		// Refreshes ScreenScaler's values for this height before its chart fields are read below.
		ScreenScaler.applyScale(height);
		
		int sz = (int)((ScreenScaler.chart15Width * height / ScreenScaler.chart15Height) / ScreenScaler.chart15WidthInPages);
		
		for (int i = 0; i < ScreenScaler.chart15Pages; i++) {
			// Ids are resolved by name, imageView15_0 up to imageView15_(chart15Pages-1). Absent
			// views are skipped.
			ImageView iv = (ImageView)layout15.findViewById(WeatherApp.resources.getIdentifier("imageView15_" + i, "id", WeatherApp.packageName));
			if (iv == null) {
				continue;
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
			lp.width = sz;
			// the last column is only half as wide
			if (i == ScreenScaler.chart15Pages - 1) {
				lp.width /= 2;
			}
			iv.setLayoutParams(lp);
		}
		RelativeLayout.LayoutParams legendParams = (RelativeLayout.LayoutParams)imageViewLegend.getLayoutParams();
		// A negative left margin equal to the scroll offset moves the legend left with the chart.
		// For example, scrollX 120 gives leftMargin -120.
		legendParams.leftMargin = -scrollX;
		imageViewLegend.setLayoutParams(legendParams);
	}
	
	/**
	 * Same sizing as setSizes15, but every 48 column gets the full width with no half-width last
	 * column.
	 */
	void setSizes48(int scrollX) {
		ImageView imageViewLegend = (ImageView)layout48.findViewById(R.id.imageView48Legend);
		float height = layout48.getHeight();
		ScreenScaler.applyScale(height);
		
		int sz = (int)((ScreenScaler.chart48Width * height / ScreenScaler.chart48Height) / ScreenScaler.chart48WidthInPages);
		
		for (int i = 0; i < ScreenScaler.chart48Pages; i++) {
			ImageView iv = (ImageView)layout48.findViewById(WeatherApp.resources.getIdentifier("imageView48_" + i, "id", WeatherApp.packageName));
			if (iv == null) {
				continue;
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
			lp.width = sz;
			iv.setLayoutParams(lp);
		}
		RelativeLayout.LayoutParams legendParams = (RelativeLayout.LayoutParams)imageViewLegend.getLayoutParams();
		legendParams.leftMargin = -scrollX;
		imageViewLegend.setLayoutParams(legendParams);
	}
	
	/**
	 * Animates the layout from the display width, plus the height of the 15 legend when the screen
	 * exists, down to 0 over 300 ms. For example, 1080 + 60 gives 1140, falling to 0. WidthUpdater
	 * receives each frame's value, and ClearAnimationOnEnd runs when the animation finishes.
	 */
	static void animateOut(final RelativeLayout layout) {
		if (layout == null) {
			return;
		}
		// Stops any view animation still running on the layout before the new one starts.
		layout.clearAnimation();
		final ScreenForecast forecast = get();
		int widthOut = WeatherApp.displayMetrics.widthPixels;
		if (forecast != null) {
			ImageView legend = (ImageView)forecast.layout15.findViewById(R.id.imageView15Legend);
			if (legend != null) {
				widthOut += legend.getHeight();
			}
		}
		ValueAnimator valueAnimator = ValueAnimator.ofInt(widthOut, 0);
		valueAnimator.addListener(new ClearAnimationOnEnd(layout));
		valueAnimator.addUpdateListener(new WidthUpdater(layout));
		valueAnimator.setDuration(300);
		valueAnimator.setStartDelay(0);
		valueAnimator.start();
	}
}
