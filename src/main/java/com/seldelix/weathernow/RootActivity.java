/*
 * Hosts the app's activity and ties its lifecycle to the shared static screen state. onCreate sets
 * up a store-specific rating prompt, a billing subscription, window flags and location services,
 * and registers the activity with WeatherApp. A startup task runs on the first window focus while
 * WeatherApp.startPending is set, after the run screen is requested. onResume reloads saved
 * AppState and refreshes the home or forecast views; onPause saves that state and stops location
 * updates; onDestroy sets startPending again. The static createRootItems inflates the bars into
 * the container, and the context-menu callbacks act only while the settings screen is current.
 */
package com.seldelix.weathernow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ada.util.LocationAvailability;
import ada.log.Logger;

import com.seldelix.weathernow.update.UpdateChecker;
import com.seldelix.weathernow.gamedata.GpsLocator;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.notification.NotificationStarter;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.render.GlViewManager;
import com.seldelix.weathernow.screens.ScreenForecast;
import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.screens.ScreenMap;
import com.seldelix.weathernow.screens.ScreenSettings;
import com.seldelix.weathernow.screens.items.BarButtons;
import com.seldelix.weathernow.screens.items.BarCities;
import com.seldelix.weathernow.screens.items.BarInfo;
import com.seldelix.weathernow.screens.items.BarSearch;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.StoreType;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import hotchemi.android.rate.AppRate;

public class RootActivity extends Activity {
	/**
	 * Static entry point that passes its three strings unchanged to Tracker.send.
	 */
	static public void send(String s, String s2, String s3) {
		Tracker.send(s, s2, s3);
	}

	/**
	 * Listens only between onResume, which registers it with timeChangeFilter, and onPause, which
	 * unregisters it.
	 */
	private final BroadcastReceiver timeReceiver = new TimeReceiver(this);
	/**
	 * Static and shared by all instances; the static block below fills it once per class load.
	 */
	static IntentFilter timeChangeFilter;

	/**
	 * Replaced by a new Billing in every onCreate and null until the first onCreate.
	 */
	Billing billing = null;

	static {
		timeChangeFilter = null;
		// ACTION_TIME_TICK is broadcast by the system each minute; the other two actions cover
		// time-zone and manual clock changes.
		timeChangeFilter = new IntentFilter();
		timeChangeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeChangeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		timeChangeFilter.addAction(Intent.ACTION_TIME_CHANGED);
	}

	@Override protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Only Amazon and Google Play get a rating prompt, and any other detected store skips both
        // blocks. The two chains differ only in the store type and the click listener class: a
        // prompt after 7 days and 10 launches, a 7-day remind interval, a Later button, and no
        // title or Never button.
        final StoreType storeType = WeatherUtils.detectStore(this);
        if (storeType == StoreType.AMAZON) {
            AppRate.with((Context)this).setStoreType(hotchemi.android.rate.StoreType.AMAZON).setInstallDays(7).setLaunchTimes(10).setRemindInterval(7).setShowLaterButton(true).setShowTitle(false).setShowNeverButton(false).setOnClickButtonListener(new RootProgressLogger(this)).monitor();
            // monitor() records this launch; the dialog shows only once the thresholds set in the
            // chain are met.
            AppRate.showRateDialogIfMeetsConditions(this);
        }
        if (storeType == StoreType.GOOGLE_PLAY) {
            AppRate.with((Context)this).setStoreType(hotchemi.android.rate.StoreType.GOOGLEPLAY).setInstallDays(7).setLaunchTimes(10).setRemindInterval(7).setShowLaterButton(true).setShowTitle(false).setShowNeverButton(false).setOnClickButtonListener(new RootStatusLogger(this)).monitor();
            AppRate.showRateDialogIfMeetsConditions(this);
        }
        // Subscribes to the monthly subscription product id on every activity creation.
        this.billing = new Billing();
        this.billing.subscribe("com.seldelix.weathernow.sub.month");
        // Registered before setContentView so that later steps calling WeatherApp.getActivity()
        // find this instance.
        WeatherApp.setActivity(this);
        ScreenMap.checkMapAvailability();
        // Supplies the container view that createRootItems and setScreen look up by id.
        this.setContentView(R.layout.activity_root);
        // SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lays content out beneath the status bar. The flag needs
        // API 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Makes the status bar transparent over the full-screen layout and the navigation bar
        // black; both setters need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Window window = this.getWindow();
            // Without FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS the bar colors below are ignored.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.BLACK);
        }
        // Location setup runs after the window setup; onPause later stops GpsLocator location
        // updates.
        LocationAvailability.init(this);
        GpsLocator.initClient();
        Logger.info("onCreate (" + bundle + ")");
        UpdateChecker.fetchRemoteConfig();
	}

	/**
	 * Every permission result, whatever its request code, goes on to LocationAvailability.
	 */
	@Override public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LocationAvailability.onPermissionsResult(requestCode, permissions, grantResults);
		Logger.info("onRequestPermissionsResult");
	}

	@Override protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.info("onActivityResult (" + requestCode + ", " + resultCode + ", " + data + ")");
		// Code 555 only refreshes the settings wallpaper switch; every other request code,
		// including ones unrelated to speech, goes to BarSearch as a speech result.
		if (requestCode == 555)
			ScreenSettings.refreshWallpaperSwitchIfShown();
		else
			BarSearch.onSpeechResult(requestCode, resultCode, data);
	}

	@Override public void onWindowFocusChanged(final boolean focused) {
		super.onWindowFocusChanged(focused);
		// Each focus gain while a start is pending restarts the run screen on a new single-thread executor,
		// shut down once its task has run. setScreen removes an existing run_root when SCREEN_RUN
		// is requested twice.
		if (focused && WeatherApp.getInstance().startPending) {
			// setScreen runs before setActivity here, so it reaches this activity through the
			// registration made in onCreate.
			WeatherApp.setScreen(Screen.SCREEN_RUN);
			WeatherApp.setActivity(this);
			ExecutorService startup = Executors.newFixedThreadPool(1);
			startup.execute(new RootStartupRunner(this));
			startup.shutdown();
		}
		Logger.info("onWindowFocusChanged (" + focused + ")");
	}

	@Override protected void onPostCreate(final Bundle bundle) {
		super.onPostCreate(bundle);
		Logger.info("onPostCreate (" + bundle + ")");
	}

	/**
	 * GL resume and receiver registration come before super.onResume; the state reload and view
	 * refresh come after it.
	 */
	@Override protected void onResume() {
		Logger.info("onResume");
		GlViewManager.resumeView();
		registerReceiver(this.timeReceiver, timeChangeFilter);
		UpdateChecker.checkConfigVersion();
		super.onResume();
		// While savedCities is null, setScreen refuses to leave the cities screen.
		AppState.savedCities = null;
		// Counterpart of saveState(null) in onPause; it runs right after savedCities is cleared.
		AppState.loadState(null);
		// Clears the notification city; the service restarts only when a widget city id is stored.
		NotificationStarter.selectCity((WeatherData)null);
		if (SettingsStore.getWidgetCityId(WeatherApp.getActivity()) != null)
			NotificationStarter.startService();
		Update.updateCheck();
		// Only the home and forecast screens are refreshed on resume; other screens keep what they
		// last showed.
		if (AppState.currentScreen == Screen.SCREEN_HOME) {
			BarInfo.updateContent();
			ScreenHome.updateWeatherViews();
		}
		if (AppState.currentScreen == Screen.SCREEN_FORECAST) {
			BarInfo.updateContent();
			ScreenForecast.loadData();
		}
	}

	/**
	 * Mirrors onResume: unregisterReceiver needs the matching registration from onResume, or
	 * Android throws IllegalArgumentException.
	 */
	@Override protected void onPause() {
		Logger.info("onPause");
		GlViewManager.pauseView();
		unregisterReceiver(this.timeReceiver);
		GpsLocator.stopLocation();
		super.onPause();
		WeatherUtils.runGarbageCollection();
		// Persists AppState for the loadState(null) call in the next onResume.
		AppState.saveState(null);
		ScreenSettings.sendNeedBroadcast();
	}

	@Override protected void onDestroy() {
		Logger.info("onDestroy");
		// Makes the next activity instance start the run screen when its window first gains focus.
		WeatherApp.getInstance().startPending = true;
		GlViewManager.detach();
		super.onDestroy();
	}

    /**
     * Inflates nothing, unlike createRootItems; it refreshes the info, city and text bar content
     * and then calls GlViewManager.ensureApp.
     */
    static public void createItems() {
        Logger.debug("RootActivity:createItems start");
        BarInfo.updateContent();
        BarCities.refreshCities();
        BarCities.createAnimator();
        BarText.refreshScreenCities();
        GlViewManager.ensureApp();
        Logger.debug("RootActivity:createItems stop");
    }

    /**
     * Called from setScreen for SCREEN_RUN. Attaches the GL view first, then adds five bars to the
     * container in a fixed order: buttons, info, cities, text, search. Views added later draw
     * above earlier ones. Each bar is added before its init(), so init runs while the view is
     * already attached.
     */
    static public void createRootItems() {
        Logger.debug("RootActivity:createRootItems start");
        GlViewManager.attach(WeatherApp.getActivity());
        final RootActivity activity = WeatherApp.getActivity();
        final RelativeLayout parent = (RelativeLayout)activity.findViewById(R.id.container);
        // With attachToRoot false, inflate returns the bar view itself, and parent only supplies
        // its layout params; addView does the attaching.
        final BarButtons buttons = (BarButtons)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_buttons, parent, false);
        parent.addView(buttons);
        buttons.init();
        final BarInfo info = (BarInfo)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_info, parent, false);
        parent.addView(info);
        info.init();
        final BarCities cities = (BarCities)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_cities, parent, false);
        parent.addView(cities);
        cities.init();
        final BarText text = (BarText)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_text, parent, false);
        parent.addView(text);
        text.init();
        final BarSearch search = (BarSearch)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.bar_search, parent, false);
        parent.addView(search);
        search.init();
        Logger.debug("RootActivity:createRootItems stop");
    }

	/**
	 * Context-menu callbacks do anything only while the settings screen is current and
	 * ScreenSettings.get() returns an instance.
	 */
	@Override public void onContextMenuClosed(final Menu menu) {
		if (AppState.currentScreen == Screen.SCREEN_SETTINGS) {
			final ScreenSettings screen = ScreenSettings.get();
			if (screen != null)
				screen.onPrepareMenu(menu);
		}
	}

	/**
	 * The item goes to settings and still to super, and super's result is always returned, so the
	 * settings handling never consumes the event itself.
	 */
	@Override public boolean onContextItemSelected(final MenuItem menuItem) {
		if (AppState.currentScreen == Screen.SCREEN_SETTINGS) {
			final ScreenSettings screen = ScreenSettings.get();
			if (screen != null)
				screen.handleMenuItem(menuItem);
		}
		return super.onContextItemSelected(menuItem);
	}

	/**
	 * super runs first, then the settings screen adds its entries to the same menu.
	 */
	@Override public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		if (AppState.currentScreen == Screen.SCREEN_SETTINGS) {
			final ScreenSettings screen = ScreenSettings.get();
			if (screen != null)
				screen.populateContextMenu(menu, view, menuInfo);
		}
	}
}
