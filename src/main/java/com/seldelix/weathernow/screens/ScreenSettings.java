/*
 * Builds and runs the settings screen. init binds the layout rows, scales their text to the screen
 * width, registers the choice rows for context menus and ends with refreshLabels, which copies
 * each stored value from SettingsStore into its label or switch. Rows registered for context menus
 * get their choices from populateContextMenu, which marks the stored one. handleMenuItem receives
 * the pick by item id, relabels the row, writes SettingsStore, for some units sends a broadcast to
 * this app, and then saves AppState. Static helpers reach the live view through get();
 * refreshNetworkLabel and refreshWallpaperSwitchIfShown return early when it is not in the layout.
 */
package com.seldelix.weathernow.screens;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.notification.NotificationStarter;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.Iterator;
import java.util.Locale;

/**
 * An AnimatedScreen subclass; its view fields stay null until init runs, so every instance refresh
 * method needs init first.
 */
public class ScreenSettings extends AnimatedScreen {
	
	
	/**
	 * Runs the inherited animator on the shown instance. It does nothing when the screen is absent
	 * or the animator is still null.
	 */
	public static void startAnimation() {
		ScreenSettings v = ScreenSettings.get();
		if( v == null ) return;
		
		if( v.animator != null ) v.animator.start();
	}

	/**
	 * Finds the current activity, then the fragment_all_bg container, then the screen_settings
	 * view. Any missing step gives null, and the static helpers here check for that before
	 * touching views.
	 */
	public static ScreenSettings get() {
		RootActivity activity = WeatherApp.getActivity();
		if( activity == null ) return null;
		RelativeLayout group = (RelativeLayout)activity.findViewById(R.id.fragment_all_bg);
		if( group == null ) return null;
		return (ScreenSettings)group.findViewById(R.id.screen_settings);
	}
	
	public ScreenSettings(Context context) {
		super(context);
	}

	public ScreenSettings(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScreenSettings(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Inflates the settings layout only when get() finds no instance, so repeated calls never add
	 * a second copy. When it is already shown, direction is ignored.
	 */
	public static void showSettings(SlideDirection direction) {

		ScreenSettings v = ScreenSettings.get();
		if( v == null )
			showScreen(direction, R.layout.screen_settings,R.id.fragment_all_bg, null);

	}
	
	/**
	 * Counterpart of showSettings: it acts only when the screen already exists, sliding that
	 * instance in again from the given direction.
	 */
	public static void replaceSettings(SlideDirection direction) {

		ScreenSettings v = ScreenSettings.get();
		if( v == null ) return;
		
		slideInExistingScreen(direction, R.layout.screen_settings, null, v);	

	}
	
	/**
	 * Value labels for temperature, distance, wind speed, pressure and the st_h3_i1 choice, in
	 * that order; refreshLabels and handleMenuItem write them.
	 */
	TextView h1Value = null;
	TextView h2Value = null;
	TextView h3Value = null;
	TextView h4Value = null;
	TextView h5Value = null;
	TextView grQualityValue = null;
	TextView grAtmosphereValue = null;
	Switch   soundSwitch = null;
	/**
	 * wallpaperSwitch reflects whether the current live wallpaper belongs to this app, and
	 * networkSwitch whether a widget city id is stored.
	 */
	Switch wallpaperSwitch = null;
	TextView lwpValue = null;
	Switch networkSwitch = null;
	TextView networkValue = null;
	SeekBar mapAlphaSeekBar = null; 
	 TextView mapAlphaValue = null;
	
	@Override
	public void init() {	
		RootActivity activity = WeatherApp.getActivity();
		
		// The row ids registered here are the same ids populateContextMenu switches on, so a new
		// choice row needs an entry in both places.
		RelativeLayout currentParent = (RelativeLayout) findViewById(R.id.st_h2_i1);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		currentParent = (RelativeLayout) findViewById(R.id.st_h2_i2);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		currentParent = (RelativeLayout) findViewById(R.id.st_h2_i3);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		currentParent = (RelativeLayout) findViewById(R.id.st_h2_i4);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		currentParent = (RelativeLayout) findViewById(R.id.st_gr_i1);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		currentParent = (RelativeLayout) findViewById(R.id.st_gr_i2);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);
		currentParent = (RelativeLayout) findViewById(R.id.st_nwn_i2);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);
		currentParent = (RelativeLayout) findViewById(R.id.st_h_lwp_i2);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		// This row opens a website through its own listener and is not registered for a context
		// menu.
		currentParent = (RelativeLayout) findViewById(R.id.st_h4_i3);
		currentParent.setOnClickListener(new OpenWebsiteClickListener(this));
		
		currentParent = (RelativeLayout) findViewById(R.id.st_h3_i1);
		activity.registerForContextMenu(currentParent);
		currentParent.setOnClickListener(itemClickListener);

		// Worked example: widthPixels 1080, scaledDensity 3.0 and fontScale 1.0 give
		// (1080/1440)/3/1 = 0.25. Headers then get 53*0.25 = 13.25 and items 66*0.25 = 16.5, in
		// setTextSize's default sp unit, so the sizes follow the screen width.
		float sizeRatio = ((float)WeatherApp.displayMetrics.widthPixels / 1440.0f) / WeatherApp.displayMetrics.scaledDensity / WeatherApp.resources.getConfiguration().fontScale;
		int headersize = 53;
		int lsize = 66;

		// These must be bound before refreshLabels at the end of init reads them.
		h1Value = (TextView) findViewById(R.id.st_h2_i1_tvr);
		h2Value = (TextView) findViewById(R.id.st_h2_i2_tvr);
		h3Value = (TextView) findViewById(R.id.st_h2_i3_tvr);
		h4Value = (TextView) findViewById(R.id.st_h2_i4_tvr);
		h5Value = (TextView) findViewById(R.id.st_h3_i1_tvr);
		grQualityValue = (TextView)findViewById(R.id.st_gr_i1_tvr);
		grAtmosphereValue = (TextView)findViewById(R.id.st_gr_i2_tvr);
		lwpValue = (TextView)findViewById(R.id.st_h_lwp_i2_tvr);
		this.soundSwitch = (Switch)findViewById(R.id.st_h_sound_i1_tvr);
		this.wallpaperSwitch = (Switch)findViewById(R.id.st_h_lwp_i1_tvr);
		this.networkSwitch = (Switch)findViewById(R.id.st_nwn_i1_tvr);
		this.networkValue = (TextView)findViewById(R.id.st_nwn_i2_tvr);
		

		((TextView)findViewById(R.id.st_gr_h_tv)).setTextSize(headersize * sizeRatio);
		((TextView)findViewById(R.id.st_h_sound_tv)).setTextSize(headersize * sizeRatio);
		((TextView)findViewById(R.id.st_h_lwp_tv)).setTextSize(headersize * sizeRatio);
		((TextView)findViewById(R.id.st_h_nwn_tv)).setTextSize(headersize * sizeRatio);
		((TextView)findViewById(R.id.st_h1_tv)).setTextSize(headersize * sizeRatio);
		((TextView)findViewById(R.id.st_h3_tv)).setTextSize(headersize * sizeRatio);
		
		{
			// The map-transparency seek bar and its value label are looked up inside the st_map_i
			// row, not directly on the screen.
			TextView headerView = (TextView) findViewById(R.id.st_map_hd);
			headerView.setTextSize(headersize * sizeRatio);
			View v = findViewById(R.id.st_map_i);
			mapAlphaSeekBar = (SeekBar)v.findViewById(R.id.mapAlphaSeekBar);
			mapAlphaValue = (TextView)v.findViewById(R.id.mapAlphaSeekBarValue);

			headerView = (TextView) findViewById(R.id.st_h_info);
			headerView.setTextSize(headersize * sizeRatio);
		}
		


		((TextView)findViewById(R.id.st_map_i_label)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_gr_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h_lwp_i2_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_gr_i2_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i2_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i3_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i4_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h3_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h_sound_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h_lwp_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_nwn_i1_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_nwn_i2_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h4_i1_tvl)).setTextSize(lsize * sizeRatio);
		{
			final View versionLabel = findViewById(R.id.st_h4_i1_tvl);
			versionLabel.setOnClickListener(new StoreVersionClickListener(this));
		}
		
			((TextView)findViewById(R.id.st_h4_i3_tvl)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h4_i5_tvl)).setTextSize(lsize * sizeRatio);
			
		((TextView)findViewById(R.id.st_gr_i1_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_gr_i2_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i1_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i2_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i3_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h2_i4_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h3_i1_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h_lwp_i2_tvr)).setTextSize(lsize * sizeRatio);
		{
			final TextView ver = (TextView)findViewById(R.id.st_h4_i1_tvr);
			ver.setTextSize(lsize * sizeRatio);
			ver.setText("0.0.11");
			ver.setText("0.0.11.71");			
			
			ver.setOnClickListener(new NoOpClickListener(this));
		}
		((TextView)findViewById(R.id.st_h4_i3_tvr)).setTextSize(lsize * sizeRatio);
		((TextView)findViewById(R.id.st_h4_i5_tvr)).setTextSize(lsize * sizeRatio);
		// The st_h3_i1 row stays visible only when WeatherUtils.isRussianLocale reports true.
		if( !WeatherUtils.isRussianLocale() ) {
			findViewById(R.id.st_h3_i1).setVisibility(View.GONE);
		}
		
		// The st_h3 and sound sections are hidden on every run, after the locale check. Their
		// views are still bound and refreshed.
		findViewById(R.id.st_h3).setVisibility(View.GONE);
		findViewById(R.id.st_h_sound).setVisibility(View.GONE);
		
		// Syncs every view with the stored values. As refreshLabels notes, this also starts
		// NotificationStarter's service.
		refreshLabels();
	}
	

	/**
	 * A stored value outside the listed cases leaves the previous label text in place. Every
	 * refresh, including the one from init, ends by calling NotificationStarter.startService.
	 */
	public void refreshLabels() {
		Locale.getDefault().getLanguage();

		// These three calls also attach the switch and seek-bar listeners, so user changes are
		// handled only after the first refresh.
		this.refreshSoundSwitch();
		this.refreshWallpaperSwitch();
		this.refreshNetworkSwitch();
		this.refreshMapAlpha();

		// Each switch below maps a stored index to a string. For example, getQuality returning 2
		// shows the "hi" quality text. The index order matches the order in which
		// populateContextMenu adds the same strings.
		switch (SettingsStore.getArm(WeatherApp.getActivity())) {

		case 0:
			lwpValue.setText(R.string.settings_header_lwp_item_2_right);
			break;
		case 1:
			lwpValue.setText(R.string.settings_header_lwp_item_2_left);
			break;
		}
		// grAtmosphere

		switch (SettingsStore.getAtmosphere(WeatherApp.getActivity())) {

		case 0:
			grAtmosphereValue
					.setText(R.string.settings_header_gr_Atmosphere_on);
			break;
		case 1:
			grAtmosphereValue
					.setText(R.string.settings_header_gr_Atmosphere_off);
			break;
		}
		// graphics quality

		switch (SettingsStore.getQuality(WeatherApp.getActivity())) {
		case 0:
			grQualityValue.setText(R.string.settings_header_gr_quality_low);
			break;
		case 1:
			grQualityValue.setText(R.string.settings_header_gr_quality_med);
			break;
		case 2:
			grQualityValue.setText(R.string.settings_header_gr_quality_hi);
			break;
		}
		// ---------------------

		switch (SettingsStore.getTemp(WeatherApp.getActivity())) {
		case 0:
			h1Value.setText(R.string.settings_header_2_item_1_text_2);
			break;
		case 1:
			h1Value.setText(R.string.settings_header_2_item_1_text_2_2);
			break;
		}
		// -----------------

		switch (SettingsStore.getDistUnit(WeatherApp.getActivity())) {
		case 0:
			h2Value.setText(R.string.settings_header_2_item_2_text_2);
			break;
		case 1:
			h2Value.setText(R.string.settings_header_2_item_2_text_2_2);
			break;
		}
		// -----------------
		switch (SettingsStore.getWindSpeedUnit(WeatherApp.getActivity())) {

		case 0:
			h3Value.setText(R.string.settings_header_2_item_3_text_2);
			break;
		case 1:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_2);
			break;
		case 2:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_3);
			break;
		case 3:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_4);
			break;
		}
		// -----------------

		switch (SettingsStore.getPressureUnit(WeatherApp.getActivity())) {

		case 0:
			h4Value.setText(R.string.settings_header_2_item_4_text_2);
			break;
		case 1:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_2);
			break;
		case 2:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_3);
			break;
		case 3:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_4);
			break;
		}
		// -----------------------------------------------
		switch (SettingsStore.getCrimea(WeatherApp.getActivity())) {

		case 0:
			h5Value.setText(R.string.settings_header_3_item_1_text_2);
			break;
		case 1:
			h5Value.setText(R.string.settings_header_3_item_1_text_2_2);
			break;
		}
		
		NotificationStarter.startService();
	}
	
	public void refreshSoundSwitch() {
		
		// Only the value 1 counts as on; 0 or any other stored value leaves the switch off.
		int sound = SettingsStore.getSound(WeatherApp.getActivity());
		if( 1 == sound ) this.soundSwitch.setChecked(true);
		else this.soundSwitch.setChecked(false);

		// On the first call no listener is attached yet, so the sync above does not reach
		// SoundToggleListener. Each later call sets a fresh listener.
		soundSwitch.setOnCheckedChangeListener(new SoundToggleListener(this));
	}
	
	/**
	 * Same check as refreshWallpaperSwitch, but static, and it does nothing when the settings
	 * screen is not in the layout. The listener is off during the sync, so turning the switch
	 * back off after a cancelled chooser does not clear the wallpaper.
	 */
	public static void refreshWallpaperSwitchIfShown() {
		ScreenSettings ss = get();		
		if( ss == null ) return;
		ss.wallpaperSwitch.setOnCheckedChangeListener(null);
		
		final WallpaperManager wm = WallpaperManager.getInstance(WeatherApp.getActivity());
		final WallpaperInfo wi = wm.getWallpaperInfo();
		
		if( wi != null ) {
			final String pn = wi.getPackageName();
			if( pn.equalsIgnoreCase(WeatherApp.packageName) ) {
				ss.wallpaperSwitch.setChecked(true);
			} else {
				ss.wallpaperSwitch.setChecked(false);
			}
		} else {
			ss.wallpaperSwitch.setChecked(false);
		}
		ss.wallpaperSwitch.setOnCheckedChangeListener(new LiveWallpaperToggleListener(ss));
	}
	
	/**
	 * The switch is checked only when WallpaperManager reports a live wallpaper whose package
	 * matches WeatherApp.packageName, compared ignoring case. A null WallpaperInfo means no live
	 * wallpaper is set, so the switch is off.
	 */
	public void refreshWallpaperSwitch() {
		
		final WallpaperManager wm = WallpaperManager.getInstance(WeatherApp.getActivity());
		final WallpaperInfo wi = wm.getWallpaperInfo();
		
		if( wi != null ) {
			final String pn = wi.getPackageName();
			if( pn.equalsIgnoreCase(WeatherApp.packageName) ) {
				wallpaperSwitch.setChecked(true);
			} else {
				wallpaperSwitch.setChecked(false);
			}
		} else {
			wallpaperSwitch.setChecked(false);
		}
		wallpaperSwitch.setOnCheckedChangeListener(null);
		wallpaperSwitch.setOnCheckedChangeListener(new LiveWallpaperToggleListener(this));
	}
	
	/**
	 * The switch state is not stored on its own: it is on exactly when SettingsStore holds a
	 * widget city id.
	 */
	public void refreshNetworkSwitch() {
		
		String widgetCity = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
		if( null != widgetCity ) {
			this.networkSwitch.setChecked(true);
		} else {
			this.networkSwitch.setChecked(false);
		}
		

		// This must follow setChecked, because refreshNetworkLabel reads networkSwitch.isChecked
		// to decide the dimming and the text.
		refreshNetworkLabel();
		networkSwitch.setOnCheckedChangeListener(null);
		networkSwitch.setOnCheckedChangeListener(new NotificationToggleListener(this));
	}
	
	/**
	 * UnitFormatter.getLayerAlpha() drives both the seek bar and its label, so 40 shows as "40%".
	 * The listener is attached after setProgress, so MapAlphaSeekListener does not see this
	 * update.
	 */
	public void refreshMapAlpha() {
		int i = UnitFormatter.getLayerAlpha();
		
		mapAlphaSeekBar.setProgress(i);
		mapAlphaValue.setText(i + "%");
		mapAlphaSeekBar.setOnSeekBarChangeListener(null);
		mapAlphaSeekBar.setOnSeekBarChangeListener(new MapAlphaSeekListener(this));
	}
	
	/**
	 * Tolerates a null item by doing nothing.
	 */
	private void setItemChecked(MenuItem item,boolean isSelected){
		if (item != null) {
			item.setCheckable(true);
			item.setChecked(isSelected);
		}
	}
	
	/**
	 * Wraps the title in an HTML font tag so the stored choice stands out in the menu. Below
	 * Lollipop it also attaches a MenuItemClickListener to that item.
	 */
	private void setItemTitleHighlighted(MenuItem item,String title){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			item.setTitle(Html.fromHtml("<font color='#009cff'>" + title	+ "</font>"));
			
		} else {
			item.setTitle(Html.fromHtml("<font color='#009cff'>" + title	+ "</font>"));
			item.setOnMenuItemClickListener(new MenuItemClickListener(this));			
		}
	}

	/**
	 * Adds the choices for the row whose id is v.getId() and records in select the position to
	 * check. Items are added in the order of their stored index, so menu.getItem(select) finds the
	 * stored choice; reordering the add calls would highlight the wrong entry. menuInfo is not
	 * read.
	 */
	public void populateContextMenu(ContextMenu menu, View v,
 ContextMenu.ContextMenuInfo menuInfo) {
		
		int id = v.getId();
		MenuItem item = null;
		int select = -1;
		
		switch (id) {
		case R.id.st_h2_i1:
			menu.add(0, menuIdH2I1First, 0, R.string.settings_header_2_item_1_text_2);
			menu.add(0, menuIdH2I1Second, 0, R.string.settings_header_2_item_1_text_2_2);
			
			// highlight current options
			select = SettingsStore.getTemp(WeatherApp.getActivity());
			// The stored value is used directly as a menu position, so it has to be 0 or 1 for
			// this two-item menu.
			item = menu.getItem(select);
			
			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_1_text_2));
			if (select == 1)
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_1_text_2_2));			
			break;
			
		case R.id.st_h2_i2:
			menu.add(0, menuIdH2I2First, 0, R.string.settings_header_2_item_2_text_2);
			menu.add(0, menuIdH2I2Second, 0, R.string.settings_header_2_item_2_text_2_2);
			
			// highlight current options
			select = SettingsStore.getDistUnit(WeatherApp.getActivity());
			item = menu.getItem(select);
			
			if (select == 0) {
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_2_text_2));			
			}
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_2_text_2_2));			
			break;
			
		case R.id.st_h2_i3:
			menu.add(0, menuIdH2I3First, 0, R.string.settings_header_2_item_3_text_2);
			menu.add(0, menuIdH2I3Second, 0, R.string.settings_header_2_item_3_text_2_2);
			menu.add(0, menuIdH2I3Third, 0, R.string.settings_header_2_item_3_text_2_3);
			menu.add(0, menuIdH2I3Fourth, 0, R.string.settings_header_2_item_3_text_2_4);
			
			// highlight current options
			select = SettingsStore.getWindSpeedUnit(WeatherApp.getActivity());
			item = menu.getItem(select);
			
			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_3_text_2));			
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_3_text_2_2));			
			if (select == 2)
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_3_text_2_3));			
			if (select == 3) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_3_text_2_4));		
			break;
			
		case R.id.st_h2_i4:
			menu.add(0, menuIdH2I4First, 0, R.string.settings_header_2_item_4_text_2);
			menu.add(0, menuIdH2I4Second, 0, R.string.settings_header_2_item_4_text_2_2);
			menu.add(0, menuIdH2I4Third, 0, R.string.settings_header_2_item_4_text_2_3);
			menu.add(0, menuIdH2I4Fourth, 0, R.string.settings_header_2_item_4_text_2_4);
			
			// highlight current options
			select = SettingsStore.getPressureUnit(WeatherApp.getActivity());
			item = menu.getItem(select);
			
			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_4_text_2));
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_4_text_2_2));
			if (select == 2)
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_4_text_2_3));
			if (select == 3) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_2_item_4_text_2_4));

			break;
		case R.id.st_h3_i1:
			menu.add(0, menuIdH3I1First, 0,	R.string.settings_header_3_item_1_text_2);
			menu.add(0,menuIdH3I1Second,0,R.string.settings_header_3_item_1_text_2_2);

			// highlight current options
			select = SettingsStore.getCrimea(WeatherApp.getActivity());

			item = menu.getItem(select);

			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_3_item_1_text_2));
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_3_item_1_text_2_2));
			
			break;
			
		case R.id.st_gr_i2:
			menu.add(0, menuIdGrAtmosphereOn, 0, R.string.settings_header_gr_Atmosphere_on);
			menu.add(0,	menuIdGrAtmosphereOff,0,R.string.settings_header_gr_Atmosphere_off);

			// highlight current options
			select = SettingsStore.getAtmosphere(WeatherApp.getActivity());
			item = menu.getItem(select);

			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_gr_Atmosphere_on));
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_gr_Atmosphere_off));
			
			break;
			
		case R.id.st_gr_i1:
			menu.add(0, menuIdGrQualityLow, 0, R.string.settings_header_gr_quality_low);
			menu.add(0,	menuIdGrQualityMed,0,R.string.settings_header_gr_quality_med);
			menu.add(0,	menuIdGrQualityHi,0,R.string.settings_header_gr_quality_hi);
			select = SettingsStore.getQuality(WeatherApp.getActivity());
			item = menu.getItem(select);
			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_gr_quality_low));
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_gr_quality_med));
			if (select == 2) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_gr_quality_hi));
			break;
			
		case R.id.st_h_lwp_i2:
			menu.add(0, menuIdLwpRight, 0, R.string.settings_header_lwp_item_2_right);
			menu.add(0, menuIdLwpLeft, 0, R.string.settings_header_lwp_item_2_left);
			select = SettingsStore.getArm(WeatherApp.getActivity());
			item = menu.getItem(select);

			if (select == 0) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_lwp_item_2_right));
			if (select == 1) 
				setItemTitleHighlighted(item,WeatherApp.resources.getString(R.string.settings_header_lwp_item_2_left));
			

			break;		
		case R.id.st_nwn_i2: {
			// With the switch off, no items are added and the method returns before the
			// check-marking at the end.
			if( false == networkSwitch.isChecked() ) return;
				
			// Position 0 is the "unselected" entry, and city c of savedCities goes to position c+1
			// with id menuIdUnselected+1+c. For example, three cities get ids 101, 102 and 103.
			menu.add(0, menuIdUnselected, 0, WeatherApp.resources.getString(R.string.key_unselected) );
			Iterator<WeatherData> nwIt = AppState.savedCities.iterator();
			int c = 0;
			while( nwIt.hasNext() ) {
				WeatherData wd = nwIt.next();
				String name = wd.getName();
				menu.add(0, menuIdUnselected + 1 + c, 0, name);
				++c;
			}
			
			// highlight current option
			String localCityId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
			// Finds the stored city by case-insensitive id match. cIt counts the cities passed, so
			// its menu position is cIt+1. An id no longer in savedCities leaves select at -1, so
			// nothing gets checked.
			if( null != localCityId ) {
				Iterator<WeatherData> cityIt = AppState.savedCities.iterator();
				int cIt = 0;
				boolean found = false;
				while( cityIt.hasNext() ) {
					WeatherData wd = cityIt.next();
					if( wd.getCityId().equalsIgnoreCase(localCityId) ) {
						found = true; break;
					}
					++cIt;
				}
				
				if( found ) {
					item = menu.getItem(cIt + 1);
					setItemTitleHighlighted(item, item.getTitle().toString());
					select = cIt + 1;
				} else {
					select = -1;
				}				
				
			} else {
				// With no stored city, the "unselected" entry at position 0 is highlighted and
				// checked.
				select = 0;
				item = menu.getItem(0);
				setItemTitleHighlighted(item, item.getTitle().toString());
			}
			

		} break;
		// Any other view id takes the first position as its selection.
		default:
			select = 0;
			break;
		}		
		
		// Group 0 becomes exclusively checkable. Every item is then unchecked, and only the
		// position in select is checked again; -1 leaves all items unchecked.
		menu.setGroupCheckable(0, true, true);		
		int menuSize = menu.size();
		
		for (int i = 0; i < menuSize; i++) 
			setItemChecked(menu.getItem(i),false);
		
		if (select != -1) {
			setItemChecked(menu.getItem(select), true);
		}		
	}
	
	public void onPrepareMenu(Menu menu) {
		
	}
	
	/**
	 * AppState is saved before the broadcast is sent. handleMenuItem calls this for temperature,
	 * wind-speed and pressure picks.
	 */
	public static void sendCelsiusBroadcast() {
		AppState.saveState(null);
		
		Intent intent = new Intent();
		intent.setAction("com.android.weathernow.celsius");
		// Addressed to this app, so its manifest receivers (the widgets) get it on API 26+.
		intent.setPackage(WeatherApp.packageName);
		WeatherApp.getActivity().sendBroadcast(intent);
	}

	/**
	 * Does the same save-then-broadcast as sendCelsiusBroadcast, but with the need action.
	 */
	public static void sendNeedBroadcast() {
		AppState.saveState(null);
		
		Intent intent = new Intent();
		intent.setAction("com.android.weathernow.need");
		// Addressed to this app, so its manifest receivers (the widgets) get it on API 26+.
		intent.setPackage(WeatherApp.packageName);
		WeatherApp.getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Each known id relabels its row at once and writes the matching index to SettingsStore.
	 * Temperature, wind-speed and pressure picks also send the celsius broadcast. Any other id
	 * falls to the city-menu branch.
	 */
	public void handleMenuItem(android.view.MenuItem item) {	
		switch (item.getItemId()) {
		// Call popup "Temperature"
		case menuIdH2I1First:
			// Besides the broadcast, a temperature pick also calls
			// NotificationStarter.startService, which no other unit pick does.
			h1Value.setText(R.string.settings_header_2_item_1_text_2);
			SettingsStore.setTemp(WeatherApp.getActivity(), 0);
			sendCelsiusBroadcast();
			
			// update notification
			NotificationStarter.startService();
			break;
		case menuIdH2I1Second:
			h1Value.setText(R.string.settings_header_2_item_1_text_2_2);
			SettingsStore.setTemp(WeatherApp.getActivity(), 1);
			sendCelsiusBroadcast();
			NotificationStarter.startService();
			break;
		// Distance picks, like the st_h3_i1, atmosphere, quality and st_h_lwp_i2 picks, only
		// relabel and store; they send no broadcast.
		case menuIdH2I2First:
			h2Value.setText(R.string.settings_header_2_item_2_text_2);
			SettingsStore.setDistUnit(WeatherApp.getActivity(), 0);
			break;
		case menuIdH2I2Second:
			h2Value.setText(R.string.settings_header_2_item_2_text_2_2);
			SettingsStore.setDistUnit(WeatherApp.getActivity(), 1);
			break;
		// Call popup "Wind Speed"
		case menuIdH2I3First:
			h3Value.setText(R.string.settings_header_2_item_3_text_2);
			SettingsStore.setWindSpeed(WeatherApp.getActivity(), 0);
			sendCelsiusBroadcast();
			break;
		case menuIdH2I3Second:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_2);
			SettingsStore.setWindSpeed(WeatherApp.getActivity(), 1);
			sendCelsiusBroadcast();
			break;
		case menuIdH2I3Third:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_3);
			SettingsStore.setWindSpeed(WeatherApp.getActivity(), 2);
			sendCelsiusBroadcast();
			break;

		case menuIdH2I3Fourth:
			h3Value.setText(R.string.settings_header_2_item_3_text_2_4);
			SettingsStore.setWindSpeed(WeatherApp.getActivity(), 3);
			sendCelsiusBroadcast();
			break;
		// Call popup "Pressure Units"
		case menuIdH2I4First:
			h4Value.setText(R.string.settings_header_2_item_4_text_2);
			SettingsStore.setPressure(WeatherApp.getActivity(), 0);
			sendCelsiusBroadcast();
			break;
		case menuIdH2I4Second:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_2);
			SettingsStore.setPressure(WeatherApp.getActivity(), 1);
			sendCelsiusBroadcast();
			break;
		case menuIdH2I4Third:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_3);
			SettingsStore.setPressure(WeatherApp.getActivity(), 2);
			sendCelsiusBroadcast();
			break;
		case menuIdH2I4Fourth:
			h4Value.setText(R.string.settings_header_2_item_4_text_2_4);
			SettingsStore.setPressure(WeatherApp.getActivity(), 3);
			sendCelsiusBroadcast();
			break;
		case menuIdH3I1First:
			h5Value.setText(R.string.settings_header_3_item_1_text_2);
			SettingsStore.setCrimea(WeatherApp.getActivity(), 0);
			break;
		case menuIdH3I1Second:
			h5Value.setText(R.string.settings_header_3_item_1_text_2_2);
			SettingsStore.setCrimea(WeatherApp.getActivity(), 1);
			break;

		case menuIdGrAtmosphereOn:	
			grAtmosphereValue.setText(R.string.settings_header_gr_Atmosphere_on);
			SettingsStore.setAtmosphere(WeatherApp.getActivity(), 0);
			break;
		case menuIdGrAtmosphereOff:
			grAtmosphereValue.setText(R.string.settings_header_gr_Atmosphere_off);
			SettingsStore.setAtmosphere(WeatherApp.getActivity(), 1);
			break;

		case menuIdGrQualityLow:
			grQualityValue.setText(R.string.settings_header_gr_quality_low);
			SettingsStore.setQuality(WeatherApp.getActivity(), 0);
			break;
		case menuIdGrQualityMed:
			grQualityValue.setText(R.string.settings_header_gr_quality_med);
			SettingsStore.setQuality(WeatherApp.getActivity(), 1);
			break;
		case menuIdGrQualityHi:
			grQualityValue.setText(R.string.settings_header_gr_quality_hi);
			SettingsStore.setQuality(WeatherApp.getActivity(), 2);
			break;
		case menuIdLwpRight:
			lwpValue.setText(R.string.settings_header_lwp_item_2_right);
			SettingsStore.setArm(WeatherApp.getActivity(), 0);				
			break;
		case menuIdLwpLeft:
			lwpValue.setText(R.string.settings_header_lwp_item_2_left);
			SettingsStore.setArm(WeatherApp.getActivity(), 1);
			
			break;
			
		default: {
			
			int id = item.getItemId();
			// Ids from menuIdUnselected up to menuIdUnselected + savedCities.size() belong to the
			// city menu. Offset 0 is the "unselected" entry and offset n is savedCities[n - 1]. This
			// relies on savedCities keeping the same order between building the menu and handling
			// the pick.
			if( id >= menuIdUnselected && id < menuIdUnselected + 1 + AppState.savedCities.size() ) {
				if( id == menuIdUnselected ) {
					// This reads the stored id, so it has to run before setWidgetCityId(null)
					// clears it.
					NotificationStarter.startServiceToDelete(SettingsStore.getWidgetCityId(WeatherApp.getActivity()));
					
					// clear city (clear network)
					{
						SettingsStore.setWidgetCityId(WeatherApp.getActivity(), null);
						// The static refresh finds this instance through get(). The switch is
						// still on, so the label shows the "unselected" text.
						ScreenSettings.refreshNetworkLabel();
					}
					
				} else {
					// Example: with Menu.FIRST = 1, menuIdUnselected is 100, so a tap on id 102
					// gives offset 2 and selects savedCities[1].
					id -= menuIdUnselected;
					// After the range check id is between 1 and savedCities.size(), so id - 1 is a
					// valid list index.
					WeatherData data = AppState.savedCities.get(id - 1);	
					
					NotificationStarter.selectCity(data);
					// Reads the store again to set the switch and the city label.
					refreshNetworkSwitch();
				}
			}
		}
		}
		
		
		// Runs after every pick, including ids that match no case.
		AppState.saveState(null);
	}

	/**
	 * A single listener instance serves every choice row that init registers; it is created with
	 * the view, so it already exists when init uses it.
	 */
	View.OnClickListener itemClickListener = new ContextMenuClickListener(this);

	/**
	 * Menu.FIRST is 1, so these ids run from 5 up to 25 for menuIdLwpLeft. As final ints with
	 * constant initializers they are constant expressions, which lets handleMenuItem use them as
	 * case labels. They must stay distinct and below menuIdUnselected.
	 */
	final int menuIdH2I1First = Menu.FIRST + 4;
	final int menuIdH2I1Second = Menu.FIRST + 5;
	

	final int menuIdH2I2First = Menu.FIRST + 6;
	final int menuIdH2I2Second = Menu.FIRST + 7;
	// ------------------------
	final int menuIdH2I3First = Menu.FIRST + 8;
	final int menuIdH2I3Second = Menu.FIRST + 9;
	final int menuIdH2I3Third = Menu.FIRST + 10;
	final int menuIdH2I3Fourth = Menu.FIRST + 11;
	// -------------------------	
	final int menuIdH2I4First = Menu.FIRST + 12;
	final int menuIdH2I4Second = Menu.FIRST + 13;
	final int menuIdH2I4Third = Menu.FIRST + 14;
	final int menuIdH2I4Fourth = Menu.FIRST + 15;
	
	final int menuIdH3I1First = Menu.FIRST + 16;
	final int menuIdH3I1Second = Menu.FIRST + 17;
	// -------------------------

	final int menuIdGrAtmosphereOn = Menu.FIRST + 18;
	final int menuIdGrAtmosphereOff = Menu.FIRST + 19;
	
	final int menuIdGrQualityLow = Menu.FIRST + 20;
	final int menuIdGrQualityMed= Menu.FIRST + 21;
	final int menuIdGrQualityHi= Menu.FIRST + 22;
	
	final int menuIdLwpRight = Menu.FIRST + 23;
	final int menuIdLwpLeft= Menu.FIRST + 24;
	

	/**
	 * First id of the city-menu block: 100 up to 100 + savedCities.size() are reserved for it.
	 */
	final int menuIdUnselected = Menu.FIRST + 99;
	
	/**
	 * Clears the stored widget city only when key matches it ignoring case, then asks the service
	 * to delete using key. A null stored id or a different city leaves everything unchanged. The
	 * shown label is not refreshed here.
	 */
	public static void clearNetworkIfMatches(String key) {
		
		String localCityId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
		if( localCityId != null && localCityId.equalsIgnoreCase(key) ) {
			SettingsStore.setWidgetCityId(WeatherApp.getActivity(), null);
			NotificationStarter.startServiceToDelete(key);
		}
	}
	
	/**
	 * Works from static callers through get(). With the switch off, the label and value are dimmed
	 * to alpha 0.25 and show "unselected". With it on they return to full alpha and show the
	 * matching city's name. A stored id not found in savedCities leaves the previous text in
	 * place.
	 */
	static void refreshNetworkLabel() {
		ScreenSettings ss = get();
		if( null == ss ) return;
		
		// networkNameView and valueView come from the same view id.
		TextView networkNameView = (TextView)ss.findViewById(R.id.st_nwn_i2_tvr);			
		String localCityId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
		TextView labelView = (TextView)ss.findViewById(R.id.st_nwn_i2_tvl);
		TextView valueView = (TextView)ss.findViewById(R.id.st_nwn_i2_tvr);
		
		if( !ss.networkSwitch.isChecked() ) {
			labelView.setAlpha(0.25f);
			valueView.setAlpha(0.25f);
			networkNameView.setText(WeatherApp.resources.getString(R.string.key_unselected));
			return;
		}
		labelView.setAlpha(1);
		valueView.setAlpha(1);
		
		if( localCityId != null ) {
		Iterator<WeatherData> it = AppState.savedCities.iterator();
		while( it.hasNext() ) {
			WeatherData wd = it.next();
			if( wd.getCityId().equalsIgnoreCase(localCityId) ) {
				networkNameView.setText(wd.getName());
				return;
			}				
		}				
		} else {
			networkNameView.setText(WeatherApp.resources.getString(R.string.key_unselected));
		}
		

	}
}
