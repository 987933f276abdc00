/*
 * Manages a bar of saved cities drawn by a CityBarDrawable carousel. init anchors the bar above
 * BarButtons, builds the carousel and calls refreshCities, which resets the carousel from
 * AppState.savedCities and then schedules a DataRefreshRunnable. Each static helper finds the live
 * bar through the activity's container, so show, reshow, createAnimator and refreshCities return
 * quietly when it is absent.
 */
package com.seldelix.weathernow.screens.items;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.screens.items.carousel.CityBarDrawable;
import com.seldelix.weathernow.utils.WeatherUtils;

/**
 * Bar placed directly above the tab bar. It holds the city carousel drawable in its carousel field.
 */
public class BarCities extends AnimatedScreen {
	
	// parts, views
	CityBarDrawable carousel 	= null;
	RelativeLayout background 	= null;
	
	/**
	 * Starts the inherited animator, not the carousel. Does nothing when the bar or its animator is
	 * missing.
	 */
	public static void startAnimation() {
		AnimatedScreen screen = get();
		if (screen == null) return;
		if (screen.animator == null) return;
		screen.animator.start();
	}
	
	/**
	 * Returns null if the activity, the container or the bar itself is missing.
	 */
	public static BarCities get() {
		RootActivity activity = WeatherApp.getActivity();
		if (activity == null) {
			return null;
		}
		
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.container);
		if (container == null) {
			return null;
		}
		
		return (BarCities) container.findViewById(R.id.bar_cities);
	}
	
    public BarCities(Context context) { 
        super(context);
    }
    public BarCities(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }
    public BarCities(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    }
    
    /**
     * Replaces the carousel with a new drawable built with the same arguments as in init.
     */
    public static void createAnimator() {
        BarCities city = BarCities.get();
        if (city == null) {
        	return;
        }
        city.carousel = new CityBarDrawable(WeatherApp.getActivity(), 62, 60, 62, 10);
    }
    
    @Override
    public void init() {
        
        RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        // BarButtons must already be in the container: its get result is dereferenced here without
        // a check, and its id is the anchor for the ABOVE rule.
        int tabBarId = BarButtons.get().getId();
        myParams.addRule(RelativeLayout.ABOVE, tabBarId);

        background = (RelativeLayout) findViewById(R.id.barCitiesBG);
        
        // Built before refreshCities so the reset there has a carousel to act on.
        carousel = new CityBarDrawable(WeatherApp.getActivity(), 62, 60, 62, 10);
        refreshCities();
    }

    /**
     * Returns early and leaves the carousel as it is when the bar is absent or no city is saved
     * (null or empty list); otherwise it resets the carousel and walks every saved city.
     */
    public static void refreshCities() {
        BarCities screen = BarCities.get();
        if (screen == null) {
        	return;
        }
        
        if (AppState.savedCities == null) {
        	return;
        }
        
        if (AppState.savedCities.size() == 0) {
        	return;
        }
        
        if (screen.carousel != null) {
        	screen.carousel.reset();
        }
        
        for (WeatherData cwd : AppState.savedCities) {
            String region = cwd.getState();
            String city = cwd.getName();
            cwd.getLastUpdateCurrent();
            
            // the lookup result is not used further
            String cityNameResource = WeatherUtils.getRussianRegionCode(city, region);
            boolean isCurrentCity = (cityNameResource != null);
			if (isCurrentCity) {
			}
        }
        
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the UI thread; the runnable fires about 10 ms later.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new DataRefreshRunnable(), 10);
    }
    
    /**
     * Inflates bar_cities into the container only when no bar is present, so repeated calls never
     * add a second copy.
     */
    public static void show(SlideDirection direction) {
    	if (get() == null) {
    		showScreen(direction, R.layout.bar_cities, R.id.container, null);
    	} else {
    		// ignore
    	}
	}

    /**
     * Only slides in a bar that already exists; with none present it does nothing.
     */
    public static void reshow(SlideDirection direction) {
    	BarCities screen = get();
    	if (screen == null) {
    		// ignore
    	} else {
    		slideInExistingScreen(direction, R.layout.bar_cities, null, screen);
    	}
	}
}
