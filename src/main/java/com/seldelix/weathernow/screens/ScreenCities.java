/*
 * The city-list screen, found by get() as R.id.screen_cities inside R.id.fragment_all_bg. Each
 * static method acts only when that lookup succeeds, except showCities, which acts only when it
 * fails, so the other calls do nothing while the screen is absent. Besides the city list, the
 * screen shows the last update time and a spinner whose rotation follows BarText.updatingText.
 * init and updateProgressAnimation keep the spinner in step with that flag, and UpdateBarRunnable
 * makes the view change on the UI thread.
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.lists.citys.MyCitysList;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.ViewScaler;

public class ScreenCities extends AnimatedScreen
{
	public ScreenCities(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScreenCities(Context context) {
		super(context);
	}
	
	public ScreenCities(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public static ScreenCities get() {
		ScreenCities screen = null;
		RootActivity activity = WeatherApp.getActivity();
		if(activity!=null) {
			RelativeLayout fragment = (RelativeLayout)activity.findViewById(R.id.fragment_all_bg);
			if(fragment!=null) 
				screen = (ScreenCities)fragment.findViewById(R.id.screen_cities);
		}
		return screen;
	}
	
	public static void showCities(SlideDirection slideDirection) {
		ScreenCities screen = get();
		// A new screen is built only when none is found; CitiesViewSetup is handed to showScreen
		// for the new view.
		if(screen==null)
			showScreen(slideDirection, R.layout.screen_cities, R.id.fragment_all_bg, new CitiesViewSetup());
	}
	
	public static void refreshCities() {
		ScreenCities screen = get();
		if(screen!=null) {
			if(screen.cityList!=null)
				screen.cityList.reloadCities();
			// The existing screen is faded in again with no layout or container id, which runs
			// init again and so re-syncs the timestamp and the spinner.
			fadeInScreen(0,0,null,screen);
		}
	}
	
	public static void hideCities() {
		ScreenCities screen = get();
		if(screen!=null)
			fadeOutScreen(null, screen, false);
	}
	
	public static void endListDrag() {
		ScreenCities screen = get();
		if(screen!=null && screen.cityList!=null) {
			screen.cityList.endDrag();
		}
	}

	public static void reshowCities(SlideDirection slideDirection) {
		ScreenCities screen = get();
		if(screen!=null) {
			slideInExistingScreen(slideDirection, R.layout.screen_cities,null, screen);
		}
	}
	
	public static void loadCity(String data) {
		ScreenCities screen = ScreenCities.get();
		if(screen!=null) {
			// Until cityList is assigned, the data goes to a DelayedCityRunnable on a new thread
			// instead.
			if(screen.cityList!=null)
				screen.cityList.updateItemStatus(data);
			else
				(new Thread(new DelayedCityRunnable(data))).start();
		}
	}
	
	/**
	 * Synchronized on the class, so calls from several threads check and post one at a time. A
	 * runnable is posted only when the spinner's state differs from BarText.updatingText: updating
	 * with no animation set, or not updating with an animation still set.
	 */
	public static synchronized void updateProgressAnimation() {
		ScreenCities screen = ScreenCities.get();
		// The screen is found once added, before its init assigns progressBar; init syncs then.
		if(screen!=null && screen.progressBar!=null) {
			if(BarText.updatingText && screen.progressBar.getAnimation()==null || !BarText.updatingText && screen.progressBar.getAnimation()!=null) {
				WeatherApp.getActivity().runOnUiThread(new UpdateBarRunnable(screen));
			}
		}
	}
	
	public static void updateTimestamp() {
		ScreenCities screen = ScreenCities.get();
		if(screen!=null) {
			String aTimeString = DateFormatter.getLastUpdateTime();
			// A "No update time" answer, in any case, clears the line instead of being shown;
			// otherwise the text is the update label, a space and the time.
			if(aTimeString.equalsIgnoreCase("No update time"))
				screen.updateText.setText("");
			else
				screen.updateText.setText((WeatherApp.resources.getString(R.string.key_update_active2) + " " + aTimeString));
		}
	}
	
	public static void startAnimation(){
		ScreenCities screen = ScreenCities.get();
		if(screen!=null) {
			// animator may be null, and then nothing starts.
			if(screen.animator!=null)
				screen.animator.start();
		}
	}


	@Override
	public void init()
	{
		updateText = (TextView)findViewById(R.id.bgUpdateText);
		ViewScaler.setTextStyle(updateText, FontWeight.F_BOLD, 36.0F);
		progressBar = (ImageView)findViewById(R.id.barTextProgressBar);
		rotateAnimation = AnimationUtils.loadAnimation(WeatherApp.getActivity(), R.anim.rotate_around_center_point);
		// The spinner starts hidden and is then synced with the current update state. progressBar
		// must already be assigned, because updateProgressAnimation reads it. A rotation left from
		// an earlier init (fadeInScreen runs init again) is cleared, or the sync would take the
		// hidden spinner for a running one.
		progressBar.clearAnimation();
		progressBar.setVisibility(View.GONE);
		updateTimestamp();
		updateProgressAnimation();
	}

	
	/**
	 * This stays null until assigned. loadCity, refreshCities and endListDrag check for that.
	 */
	public MyCitysList cityList = null;
	public RelativeLayout backgroundLayout = null;
	public ScrollView scrollView = null;
	/**
	 * Assigned in init; updateTimestamp writes to it without a null check, so init must have run
	 * first.
	 */
	TextView updateText = null;
	/**
	 * Read by updateProgressAnimation, which skips the sync while this is still null.
	 */
	ImageView progressBar = null;
	Animation rotateAnimation = null;
}
