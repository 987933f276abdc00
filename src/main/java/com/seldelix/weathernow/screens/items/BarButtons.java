/*
 * Builds and manages the bottom tab bar of five items (home, forecast, maps, cities, settings),
 * each a RelativeLayout holding an icon and a label. init pins the bar to the parent's bottom,
 * splits the row evenly between the items, fills in icons, localized labels and one shared font,
 * and attaches a single touch listener to the row. The static get finds the live bar through the
 * activity's container, so showBar, hideBar and the other bars can reach it without holding a
 * reference. setActiveItem moves the highlight in two steps: it dims the item for the screen still
 * stored in AppState.currentScreen, then highlights the item for the new screen, so it expects
 * currentScreen to hold the old screen when called.
 */
package com.seldelix.weathernow.screens.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.screens.AnimatedScreen;

public class BarButtons extends AnimatedScreen {
	
	// parts, views
	LinearLayout tabBarItems 		= null;
	
	RelativeLayout homeItem 		= null;
	RelativeLayout forecastItem 	= null;
	RelativeLayout mapsItem 		= null;
	RelativeLayout citiesItem 		= null;
	RelativeLayout settingsItem 	= null;

	ImageView citiesIcon 		= null;
	ImageView forecastIcon		= null;
	ImageView homeIcon 			= null;
	ImageView mapsIcon 			= null;
	ImageView settingsIcon 		= null;
	
	TextView citiesText 		= null;
	TextView forecastText 		= null;
	TextView homeText 			= null;
	TextView mapsText 			= null;
	TextView settingsText 		= null;
	
	/**
	 * One listener covers the whole item row instead of one per item, and it receives this bar.
	 */
	View.OnTouchListener touchListener = new BarButtonsTouchListener(this);
	
	/**
	 * Returns null when there is no activity, no container, or no view with the bar's id; the cast
	 * assumes that id belongs to a BarButtons.
	 */
	public static BarButtons get() {
		RootActivity activity = WeatherApp.getActivity();
		if (activity == null) {
			return null;
		}
		
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.container);
		if (container == null) {
			return null;
		}
		
		return (BarButtons) container.findViewById(R.id.bar_buttons);
	}
	
    public BarButtons(Context context) { 
        super(context);
    }
    public BarButtons(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }
    public BarButtons(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    }
    
    @Override
    public void init() {
        // The cast requires the bar to sit in a RelativeLayout parent; the rule keeps it at the
        // parent's bottom, and BarCities later anchors itself above this bar's id.
        RelativeLayout.LayoutParams myParams = (RelativeLayout.LayoutParams) this.getLayoutParams();
        myParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1); 

        tabBarItems = (LinearLayout) findViewById(R.id.tabBarItems);

		// Zero width with weight 0.2 lets the row hand out its width by weight, and five equal
		// weights give each item the same fifth, e.g. 1080 px of free width gives 216 px per item.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
		
        homeItem = (RelativeLayout) findViewById(R.id.tabBarItem_Home);
        homeItem.setLayoutParams(itemParams);
        forecastItem = (RelativeLayout) findViewById(R.id.tabBarItem_Forecast);
        forecastItem.setLayoutParams(itemParams);
        mapsItem = (RelativeLayout) findViewById(R.id.tabBarItem_Maps);
        mapsItem.setLayoutParams(itemParams);
        citiesItem = (RelativeLayout) findViewById(R.id.tabBarItem_Cities);
        citiesItem.setLayoutParams(itemParams);
        settingsItem = (RelativeLayout) findViewById(R.id.tabBarItem_Settings);
        settingsItem.setLayoutParams(itemParams);

        // Every item reuses the child ids tbiImage and tbiText, so each lookup goes through its
        // own item view to reach that item's children rather than the first match in the bar.
        homeIcon = (ImageView) homeItem.findViewById(R.id.tbiImage);
        homeIcon.setImageResource(R.drawable.icon_home);
        homeText = (TextView) homeItem.findViewById(R.id.tbiText);
        homeText.setText(WeatherApp.resources.getString(R.string.key_Home));
        
        forecastIcon = (ImageView) forecastItem.findViewById(R.id.tbiImage);
        forecastIcon.setImageResource(R.drawable.icon_forecast);
        forecastText = (TextView) forecastItem.findViewById(R.id.tbiText);
        forecastText.setText(WeatherApp.resources.getString(R.string.key_Forecast));

        mapsIcon = (ImageView) mapsItem.findViewById(R.id.tbiImage);
        mapsIcon.setImageResource(R.drawable.icon_maps);
        mapsText = (TextView) mapsItem.findViewById(R.id.tbiText);
        mapsText.setText(WeatherApp.resources.getString(R.string.key_Map));

        citiesIcon = (ImageView) citiesItem.findViewById(R.id.tbiImage);
        citiesIcon.setImageResource(R.drawable.icon_cities);
        citiesText = (TextView) citiesItem.findViewById(R.id.tbiText);
        citiesText.setText(WeatherApp.resources.getString(R.string.key_Cities));

        settingsIcon = (ImageView) settingsItem.findViewById(R.id.tbiImage);
        settingsIcon.setImageResource(R.drawable.icon_settings);
        settingsText = (TextView) settingsItem.findViewById(R.id.tbiText);
        settingsText.setText(WeatherApp.resources.getString(R.string.key_Settings));
        
		// The font is loaded once from assets and shared by all five labels.
		Typeface font = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");
		
		homeText.setTypeface(font);
		forecastText.setTypeface(font);
		mapsText.setTypeface(font);
		citiesText.setTypeface(font);
		settingsText.setTypeface(font);

        tabBarItems.setOnTouchListener(touchListener);
    }
    
    /**
     * Does nothing when the bar is not in the container.
     */
    public static void showBar() {
    	BarButtons bar = get();
    	if (bar != null) {
    		fadeInScreen(0, 0, null, bar);
    	}
    }
    
    /**
     * Does nothing when the bar is not in the container.
     */
    public static void hideBar() {
    	BarButtons bar = get();
    	if (bar != null) {
    		fadeOutScreen(null, bar, false);
    	}
    }
    
	/**
	 * Dimmed labels use a translucent white parsed from the ARGB literal; the active label uses
	 * the app accent color.
	 */
	public void setActiveItem(Screen screen) {
		int disabledColor = Color.parseColor("#3FFFFFFF");
		int activeColor = AppConstants.ACCENT_COLOR;

        // Step one returns the item of the screen still recorded in AppState.currentScreen to its
        // plain icon and dimmed label; the search screen maps to the cities item.
        switch (AppState.currentScreen) {
        case SCREEN_CITIES:
        case SCREEN_SEARCH:
			citiesText.setTextColor(disabledColor);
			citiesIcon.setImageResource(R.drawable.icon_cities);
            break;
        case SCREEN_FORECAST:
			forecastText.setTextColor(disabledColor);
			forecastIcon.setImageResource(R.drawable.icon_forecast);
            break;
        case SCREEN_HOME:
			homeText.setTextColor(disabledColor);
			homeIcon.setImageResource(R.drawable.icon_home);
            break;
        case SCREEN_MAPS:
			mapsText.setTextColor(disabledColor);
			mapsIcon.setImageResource(R.drawable.icon_maps);
            break;
        case SCREEN_SETTINGS:
			settingsText.setTextColor(disabledColor);
			settingsIcon.setImageResource(R.drawable.icon_settings);
            break;
        		
        }

        // Step two gives the requested screen's item its _sel icon and accent label, and returning
        // from search also selects cities; for a screen with no case here the old item is only
        // dimmed and nothing is highlighted.
        try {
			switch (screen) {
			case SCREEN_CITIES:
			case SCREEN_CITIES_FROM_SEARCH:
				citiesText.setTextColor(activeColor);
				citiesIcon.setImageResource(R.drawable.icon_cities_sel);
				break;
	        case SCREEN_FORECAST:
				forecastText.setTextColor(activeColor);
				forecastIcon.setImageResource(R.drawable.icon_forecast_sel);
	            break;
	        case SCREEN_HOME:
				homeText.setTextColor(activeColor);
				homeIcon.setImageResource(R.drawable.icon_home_sel);
	            break;
	        case SCREEN_MAPS:
				mapsText.setTextColor(activeColor);
				mapsIcon.setImageResource(R.drawable.icon_maps_sel);
	            break;
	        case SCREEN_SETTINGS:
				settingsText.setTextColor(activeColor);
				settingsIcon.setImageResource(R.drawable.icon_settings_sel);
	            break;
			}
		} catch (Exception e) {
		}

	}
}
