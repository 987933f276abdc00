/*
 * Shows an overlay carousel of 15 detail pages. onItemPressed() stores the tapped index and opens
 * the overlay only when none is already attached. initialize() then sets
 * ScreenForecast.detailOpen, darkens the background and creates the rounded background bitmap and
 * the typeface only if they are still null. It then wires a ViewPager with Forecast15PagerAdapter
 * into a carousel and jumps to the stored index. close() and hideDetail() remove the overlay with
 * a ForecastResetTask.
 */
package com.seldelix.weathernow.screens;

import ada.Carousel.CarouselBuilder;
import ada.Carousel.core.PagerContainer;

import ada.log.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

public class ScreenForecastImage15Detail extends OverlayView {

	/**
	 * Static because it must be set before the overlay is inflated; initialize() reads it later to
	 * pick the starting page.
	 */
	static int itemIndex = 0;
	
	public ScreenForecastImage15Detail(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScreenForecastImage15Detail(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenForecastImage15Detail(Context context) {
		super(context);
	}

	/**
	 * Looks the overlay up under the activity's container view. It returns null when there is no
	 * activity, no container, or no open overlay.
	 */
	public static ScreenForecastImage15Detail get() {
		RootActivity mainActivity = WeatherApp.getActivity();
		if (mainActivity == null) {
			return null;
		}
		RelativeLayout rl = (RelativeLayout)mainActivity.findViewById(R.id.container);
		if (rl == null) {
			return null;
		}
		return (ScreenForecastImage15Detail)rl.findViewById(R.id.view_forecast_info_15_root);
	}
	
	public boolean active = false;
	
	
	@Override
	public void initialize() {
		ScreenForecast.detailOpen = true;
		// Alpha bb over black gives a semi-transparent dim layer behind the pages.
		this.setBackgroundColor(Color.parseColor("#bb000000"));
		if (bitmap == null) {
			WeatherApp.getActivity();
			final Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.fon_bg);
			bitmap = WeatherUtils.roundCorners(original, 60);
		}
		
		if (typeface == null) {
			typeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");
		}
		
		final PagerContainer mContainer = (PagerContainer)findViewById(R.id.pager_container_info_15);
		final ViewPager pager = mContainer.getViewPager();
		
		pager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
		
		pager.setAdapter(new Forecast15PagerAdapter(this));
		
		pager.setClipChildren(false);
		// Keeps up to three pages on each side of the current one attached, so with clipping off
		// the neighbouring pages stay drawn.
		pager.setOffscreenPageLimit(3);
		
		int width = (int)WeatherApp.resources.getDimension(R.dimen.dim_forecast_info_width);
		// The screen width left over beside one page; a third of it becomes the carousel spacing.
		// For example, 1080 - 780 = 300 gives a spacing of 100.
		int offset = WeatherApp.displayMetrics.widthPixels - width;
		
		new CarouselBuilder()
	    .withPager(pager)
	    .scale(0.8f)
	    .pageMargin(0.05f)
	    .spacing(offset / 3)
	    .angle(0f)
	    .build();
		
		// Jumps straight to the tapped item without a smooth scroll; this must follow setAdapter
		// so the index has pages to land on.
		pager.setCurrentItem(itemIndex, false);
		
		ensureDetail();
	}
	
	public static void ensureDetail() {
		ScreenForecastImage15Detail detail = ScreenForecastImage15Detail.get();
		if (detail == null) {
			return;
		}
	}
	
	public static void onItemPressed(int index) {
		Logger.log("Press 15 item index: " + index);
		// Ignores presses while the overlay is already showing, so the index of an open overlay is
		// never overwritten.
		if (ScreenForecastImage15Detail.get() == null) {
			ScreenForecastImage15Detail.itemIndex = index;
			ScreenForecastImage15Detail.showOverlay(R.layout.view_forecast_info_15_root, null);
		}
	}

	
	@Override
	public void close() {
		hideDetail();
	}
	
	public static void hideDetail() {
		ScreenForecastImage15Detail detail = ScreenForecastImage15Detail.get();
		
		if (detail != null) {
			hideOverlay(new ForecastResetTask(), detail);
		}
	}
}
