/*
 * Runs the search bar of the cities screens: an image button, an optional microphone, a text field
 * and a right-hand button whose label switches between edit, done and cancel. setSearchMode gives
 * the field two modes: search mode makes it editable and attaches the text watcher and editor
 * action listener, while idle mode clears it and turns it into a clickable entry point. Voice
 * input reaches the bar through onSpeechResult, which fills the field, enters search mode and
 * starts or cancels a database load. The right button either toggles the city list's edit mode or
 * leaves search, depending on AppState.currentScreen.
 */
package com.seldelix.weathernow.screens.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.lists.citys.MyCitysList;
import com.seldelix.weathernow.screens.AnimatedScreen;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenSearch;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

import ada.log.Logger;

public class BarSearch extends AnimatedScreen {
	// parts, views
	ImageButton gpsButton 	= null;
	TextView rightButton 	= null;
	EditText searchField 	= null;
	
	/**
	 * Listeners are held in fields so setSearchMode can remove the exact instances it added
	 * earlier; a new instance would not match.
	 */
	TextWatcher textWatcher = new SearchTextWatcher(this);
	TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
	
	private View.OnClickListener rightClickListener 	= new RightButtonClickListener(this);
	private View.OnClickListener gpsClickListener 	= new SearchToggleClickListener(this);
	private View.OnClickListener searchClickListener = new SearchClickListener(this);

	public static void startAnimation() {
		AnimatedScreen screen = get();
		if (screen == null) return;
		if (screen.animator == null) return;
		screen.animator.start();
	}

	/**
	 * Returns null if the activity, the container or the bar itself is missing.
	 */
	public static BarSearch get() {
		RootActivity activity = WeatherApp.getActivity();
		if (activity == null) {
			return null;
		}
		
		RelativeLayout container = (RelativeLayout) activity.findViewById(R.id.container);
		if (container == null) {
			return null;
		}
		
		return (BarSearch) container.findViewById(R.id.bar_search);
	}

	public BarSearch(Context context) { 
        super(context);
    }
    public BarSearch(Context context, AttributeSet attrs) { 
        super(context, attrs);
    }
    public BarSearch(Context context, AttributeSet attrs, int defStyle) { 
    	super(context, attrs, defStyle);
    }
 
	/**
	 * The keyboard follows the mode: it is shown when entering search mode and hidden when leaving
	 * it.
	 */
	public static void setSearchMode(boolean value) {
		setSearchMode(value, value);
	}
	
	public static void setSearchMode(boolean value, boolean showKeyboard) {
		BarSearch bar = get();
		if (bar == null) {
			return;
		}
		
		TextView tv = bar.searchField;
		if (value) {
			// Removing before adding keeps a single copy of the watcher, since TextView keeps
			// every added watcher and repeated calls to enter search mode would otherwise stack
			// them.
			tv.removeTextChangedListener(bar.textWatcher);
			tv.setOnEditorActionListener(null);
			tv.setOnClickListener(null);
			tv.addTextChangedListener(bar.textWatcher);
			tv.setOnEditorActionListener(bar.editorActionListener);
			tv.setFocusableInTouchMode(true);
			// In search mode the field takes focus for typing instead of acting as a button.
			tv.setClickable(false);
			tv.requestFocus();
		} else {
			// The watcher is removed before the setText("") below, so clearing the field does not
			// reach it.
			tv.removeTextChangedListener(bar.textWatcher);
			tv.setOnEditorActionListener(null);
			tv.setOnClickListener(null);
			// With focus disabled, a tap on the field goes to searchClickListener instead.
			tv.setOnClickListener(bar.searchClickListener);
			tv.clearFocus();
			tv.setFocusableInTouchMode(false);
			tv.setFocusable(false);
			tv.setActivated(false);
			tv.setClickable(true);
			tv.setText("");
			
		}
		
		if (showKeyboard) {
			// getActivity is dereferenced without a check; it is non-null whenever get above found
			// the bar.
			InputMethodManager imm = (InputMethodManager) WeatherApp.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.toggleSoftInputFromWindow(tv.getWindowToken(), 0, 0);
				imm.showSoftInput(tv, 0);
			}
		} else {
			InputMethodManager imm = (InputMethodManager) WeatherApp.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(tv.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Only request code 100 is handled; any other code, a non-OK result or a null intent leaves
	 * the bar unchanged, and the first entry of the result list is taken as the recognized text.
	 */
	public static void onSpeechResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK && data != null) {
				ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String recognisedString = thingsYouSaid.get(0);
				// pass the recognized text to the search field
				BarSearch searchBar = get();
				if (searchBar != null) {
					searchBar.searchField.setText(recognisedString);
					// switch the field to search mode
					setSearchMode(true);
					// if it's only one or two symbols - then clear the search result
					try {
	                    // Fewer than three characters clears the pending results, e.g. "NY"
	                    // cancels loading and empties the list, while "Rome" cancels any running
	                    // load and starts a new one for that text.
	                    if (recognisedString.length() < 3) {
	                        AppState.database.cancelLoad();
	                        if (AppState.pendingCities != null) {
	                        	AppState.pendingCities.clear();
	                        	ScreenSearch.refreshAdapter();
	                        }
	                    } else {
	                        AppState.database.cancelLoad();
	                        AppState.database.startLoad(recognisedString, false);
	                    }
	                } catch (Exception esa) {
	                	Logger.error("ScreenSearch afterTextChanged ", esa);
	                }
				}
			}
			break;
		}
	}
	
	@Override
	public void init() {
		gpsButton = (ImageButton) findViewById(R.id.cities_gps);
		gpsButton.setOnClickListener(gpsClickListener);
		
		// mic
		ImageView mic = (ImageView) findViewById(R.id.cities_mic);
		// Without speech recognition the mic stays in the layout but is made fully transparent and
		// gets no click listener.
		boolean hasMic = WeatherUtils.isSpeechRecognitionAvailable();
		if (mic != null) {
			if (hasMic) {
				mic.setOnClickListener(new MicClickListener(this));
			} else {
				mic.setAlpha(0f);
			}
		}
		
		// right button
		rightButton = (TextView) findViewById(R.id.cities_button_right);
		rightButton.setOnClickListener(rightClickListener);
	   	int cityButtonFontSize = getResources().getInteger(R.integer.dim_city_button_font);
		ViewScaler.setTextStyle(rightButton, FontWeight.F_REGULAR, cityButtonFontSize);
        
        // update button text
        if (AppState.editMode) {
        	// This first label comes from edit mode; refreshRightButton below may still replace it
        	// with cancel.
        	rightButton.setText(WeatherApp.resources.getString(R.string.key_right_done));
        } else {
        	rightButton.setText(WeatherApp.resources.getString(R.string.key_right_edit));
        }
        
        // text
		searchField = (EditText) findViewById(R.id.cities_et);
		searchField.setOnClickListener(searchClickListener);
        searchField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
        
	   	int cityHeaderFontSize = getResources().getInteger(R.integer.dim_city_header_font);
		ViewScaler.setTextStyle(searchField, FontWeight.F_REGULAR, cityHeaderFontSize);

        // Both calls go through get, so they act only once this bar can be found in the container;
        // the second leaves the field idle, empty, clickable and with the keyboard hidden.
        refreshRightButton();
        
        // reset search mode
        setSearchMode(false);
	}	
	
	/**
	 * On the cities screen the label and list dragging follow edit mode; on every other screen the
	 * button reads cancel.
	 */
	public static void refreshRightButton() {
		BarSearch bar = BarSearch.get();
		if (bar == null) {
			return;
		}
		
		if (AppState.currentScreen == Screen.SCREEN_CITIES) {
			bar.updateRightButton();
		} else {
	    	bar.rightButton.setText(WeatherApp.resources.getString(R.string.key_right_cancel));
		}
	}

	/**
	 * Keeps the label and MyCitysList dragging in step: done with moving on in edit mode, edit
	 * with moving off otherwise.
	 */
	public void updateRightButton() {
        TextView button = (TextView) findViewById(R.id.cities_button_right);
        if (AppState.editMode) {
        	button.setText(WeatherApp.resources.getString(R.string.key_right_done));
            MyCitysList.setMovingEnabled(true);
        } else {
        	button.setText(WeatherApp.resources.getString(R.string.key_right_edit));
            MyCitysList.setMovingEnabled(false);
        }
	}
	
	/**
	 * On the search screen the button closes search and returns to cities. Elsewhere it toggles
	 * edit mode, but only when at least one city is saved; AppState.savedCities must not be null.
	 */
	public void onRightButtonClick() {
		
		if (AppState.currentScreen == Screen.SCREEN_SEARCH) {
			// close search screen
			WeatherApp.setScreen(Screen.SCREEN_CITIES_FROM_SEARCH);
			setSearchMode(false);
			
		} else {
			// toggle edit mode of the city list
			boolean hasItems = (AppState.savedCities.size() != 0);
			if (hasItems == false) {
				// nothing to edit
			} else {
				// After the flip, endListDrag runs, then the label and moving state follow the new
				// edit mode, and the city list animates its shift if the cities screen is present.
				AppState.editMode = !AppState.editMode;

				ScreenCities.endListDrag();
				
				updateRightButton();
				
		        ScreenCities c = ScreenCities.get();
		        if (c != null) {
		        	c.cityList.animateShift();
		        }
			}
		}
	}

    /**
     * Inflates bar_search only when no bar is present, so repeated calls never add a second copy.
     */
    public static void show(SlideDirection direction) {
    	if (get() == null) {
    		showScreen(direction, R.layout.bar_search, R.id.container, null);
    	} else {
    		// ignore
    	}
	}

    /**
     * Only slides in a bar that already exists; with none present it does nothing.
     */
    public static void reshow(SlideDirection direction) {
    	BarSearch screen = get();
    	if (screen == null) {
    		// ignore
    	} else {
			slideInExistingScreen(direction, R.layout.bar_search, null, screen);
    	}
	}
}
