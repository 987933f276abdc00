/*
 * Shows the current city's name, region, weather icon and temperature in a header bar. init looks
 * up the text and image views, styles the texts through ViewScaler and then fills them with
 * updateContent. updateContent reads ForecastList.getCurrent and can also be called on its own at
 * any time, because it finds the bar through get and returns when there is no current weather or
 * no bar in the container. show and reshow let the bar be inflated only once and later slid back
 * in.
 */
package com.seldelix.weathernow.screens.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

public class BarInfo extends AnimatedScreen {
	
	// views
	TextView degreeText 	= null;
	TextView tempText 		= null;
	ImageView weatherIcon 	= null;
	TextView cityNameText 	= null;
	TextView regionText 	= null;
	
	/**
	 * Starts the inherited animator; does nothing when the bar or its animator is missing.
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
	public static BarInfo get() {
		RootActivity activity = WeatherApp.getActivity();
		if (activity == null) {
			return null;
		}
		
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.container);
		if (container == null) {
			return null;
		}
		
		return (BarInfo) container.findViewById(R.id.bar_info);
	}
	
    public BarInfo(Context context) { 
        super(context);
    }
    public BarInfo(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }
    public BarInfo(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    }

    @Override
    public void init() {

        degreeText = (TextView) findViewById(R.id.dhu_temp_gr);
        ViewScaler.setTextStyle(degreeText, FontWeight.F_THIN, 80);
        
        tempText = (TextView) findViewById(R.id.dhu_temp);
        ViewScaler.setTextStyle(tempText, FontWeight.F_LIGHT, 248);

        weatherIcon = (ImageView) findViewById(R.id.dhu_image);
        
        cityNameText = (TextView) findViewById(R.id.dhu_city_name);
        ViewScaler.setTextStyle(cityNameText, FontWeight.F_LIGHT, 120);
        
        regionText = (TextView) findViewById(R.id.dhu_city_region);
        ViewScaler.setTextStyle(regionText, FontWeight.F_LIGHT, 60);
        
        // Runs last, so every view field is assigned before updateContent writes to them.
        updateContent();
    }
    
    public static void updateContent() {
        WeatherData current = ForecastList.getCurrent();
        if (current == null) {
        	return;
        }
        
        BarInfo content = get(); 
        if (content == null) {
        	return;
        }
 
        String cityName;
        String regionName;
        String weatherIconName;
        String temperature;
        
		cityName = (current == null) ? "" : current.getName();
		regionName = (current == null) ? "" : current.getState();
        String country = (current == null) ? "" : current.getCountry();
        // The region line falls back to the country: when the lookup returns null for this state
        // and city, the country string is shown instead.
        String region = WeatherUtils.getRussianRegionName(regionName, cityName);
		region = (region == null) ? country : region;
        temperature = (current == null) ? null : current.getTemperature();
        weatherIconName = (current == null) ? null : current.getIconName();
		
        content.cityNameText.setText(cityName);
        content.regionText.setText(region);
        
        WeatherUtils.setWeatherIcon(content.weatherIcon, weatherIconName, false);
        WeatherUtils.setTemperatureText(content.tempText, temperature, false);
        
        content.degreeText.setText("°");
        
        // Copied after setTemperatureText so the degree sign matches the colors the temperature
        // text has at this point; moving this line higher would copy the colors from before the
        // update.
        content.degreeText.setTextColor(content.tempText.getTextColors());
    }
    
    /**
     * Inflates bar_info only when no bar is present, so repeated calls never add a second copy.
     */
    public static void show(SlideDirection direction) {
    	if (get() == null) {
    		showScreen(direction, R.layout.bar_info, R.id.container, null);
    	} else {
    		// ignore
    	}
	}

    /**
     * Only slides in a bar that already exists; with none present it does nothing.
     */
    public static void reshow(SlideDirection direction) {
    	BarInfo screen = get();
    	if (screen == null) {
    		// ignore
    	} else {
    		slideInExistingScreen(direction, R.layout.bar_info, null, screen);
    	}
	}
}
