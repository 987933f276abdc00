/*
 * Application subclass that holds process-wide static state and moves the UI between screens.
 * onCreate stores the singleton, the package name, a Resources copy built from the current
 * configuration, the display metrics and the assets. It also sets startPending so that the first
 * activity focus starts the run screen. RootActivity registers itself through a weak reference
 * that getActivity reads. setScreen checks for repeated, search and cities transitions, then
 * slides every screen and bar into place for the target, updates AppState.currentScreen and
 * previousScreen, and switches GL rendering when home is left or entered. The memory callbacks
 * only log.
 */
package com.seldelix.weathernow;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ada.log.Logger;

import com.seldelix.weathernow.update.UpdateChecker;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.render.GlViewManager;
import com.seldelix.weathernow.render.SkyRenderer;
import com.seldelix.weathernow.screens.ScreenAlerts;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenForecast;
import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.screens.ScreenMap;
import com.seldelix.weathernow.screens.ScreenSearch;
import com.seldelix.weathernow.screens.ScreenSettings;
import com.seldelix.weathernow.screens.items.BarButtons;
import com.seldelix.weathernow.screens.items.BarCities;
import com.seldelix.weathernow.screens.items.BarInfo;
import com.seldelix.weathernow.screens.items.BarSearch;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.Alerts;
import com.seldelix.weathernow.utils.SoundPlayer;
import com.seldelix.weathernow.utils.ViewScaler;

import java.lang.ref.WeakReference;

public class WeatherApp extends Application {
	/**
	 * True from construction on; RootActivity starts the run screen on window focus while it is
	 * set, and RootActivity.onDestroy sets it again.
	 */
	public boolean startPending;
	/**
	 * Assigned in onCreate; getInstance returns null before that.
	 */
	private static WeatherApp instance;
	/**
	 * Weak, so a destroyed activity can be collected; getActivity then returns null. If
	 * setActivity was never called, getActivity throws NullPointerException instead.
	 */
	private static WeakReference<RootActivity> activityRef;
	public static String packageName = null;
	/**
	 * Filled in place from the default display in onCreate; until then every field is zero.
	 */
	public static DisplayMetrics displayMetrics = new DisplayMetrics();
	/**
	 * A separate Resources instance built in onCreate from a copy of the configuration, not the
	 * object that getResources returns.
	 */
	public static Resources resources = null;
	public static AssetManager assets = null;
	static long lastStartTime = 0L;

	/**
	 * startPending is set here and again in onCreate, so it is already true before any activity
	 * exists.
	 */
	public WeatherApp() {
		this.startPending = true;
	}

	public static WeatherApp getInstance() {
		return instance;
	}

	public static void setActivity(RootActivity activity) {
		activityRef = new WeakReference<RootActivity>(activity);
	}

	public static RootActivity getActivity() {
		return activityRef.get();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Crash reporting starts before the rest of setup, so it is running for every later step
		// of onCreate.
		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
		SkyRenderer.active = true;
		this.startPending = true;
		WeatherApp.instance = this;
		WeatherApp.packageName = this.getPackageName();
		Tracker.init(this);
		final Resources resources = this.getResources();
		final AssetManager assets = resources.getAssets();
		final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		// The copy constructor keeps the new Resources from sharing the application's
		// Configuration object.
		final Configuration configuration = new Configuration(resources.getConfiguration());
		WeatherApp.resources = new Resources(assets, displayMetrics, configuration);
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(WeatherApp.displayMetrics);
		// dim_large is read from resources, so it follows the device configuration: 2 logs xLarge,
		// 1 logs Large, and any other value logs Normal. The name is used only in the log.
		final int screenSize = this.getResources().getInteger(R.integer.dim_large);
		String sizeName;
		if (screenSize == 2)
			sizeName = "xLarge";
		else if (screenSize == 1)
			sizeName = "Large";
		else
			sizeName = "Normal";
		Logger.debug("Screen:" + sizeName + ", Width:" + WeatherApp.displayMetrics.widthPixels + ", Height:" + WeatherApp.displayMetrics.heightPixels);
		// The same asset manager the application returns, stored after the metrics are filled.
		WeatherApp.assets = this.getAssets();
		// Runs after displayMetrics and resources are set.
		ViewScaler.initScale();
		Logger.info("Application onCreate");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		Logger.info("Application onTerminate");
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
		Logger.info("Application onConfigurationChanged");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Logger.info("onLowMemory");
	}

	/**
	 * Only logs: each known trim level is logged by name and any other level by its number; no
	 * memory is released here.
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		switch (level) {
		case Application.TRIM_MEMORY_COMPLETE:
			Logger.info("onTrimMemory TRIM_MEMORY_COMPLETE");
			break;
		case Application.TRIM_MEMORY_MODERATE:
			Logger.info("onTrimMemory TRIM_MEMORY_MODERATE");
			break;
		case Application.TRIM_MEMORY_BACKGROUND:
			Logger.info("onTrimMemory TRIM_MEMORY_BACKGROUND");
			break;
		case Application.TRIM_MEMORY_RUNNING_LOW:
			Logger.info("onTrimMemory TRIM_MEMORY_RUNNING_LOW");
			break;
		case Application.TRIM_MEMORY_RUNNING_CRITICAL:
			Logger.info("onTrimMemory TRIM_MEMORY_RUNNING_CRITICAL");
			break;
		case Application.TRIM_MEMORY_UI_HIDDEN:
			Logger.info("onTrimMemory TRIM_MEMORY_UI_HIDDEN");
			break;
		case Application.TRIM_MEMORY_RUNNING_MODERATE:
			Logger.info("onTrimMemory TRIM_MEMORY_RUNNING_MODERATE");
			break;
		default:
			Logger.info("onTrimMemory (" + level + ")");
			break;
		}
	}

	/**
	 * Calls startAnimation on four bars and five screens; BarButtons, ScreenSearch and
	 * ScreenAlerts are not included. setScreen calls it after setting slide directions in the
	 * home, forecast, maps, cities and settings branches.
	 */
	static void initScreens() {
		BarSearch.startAnimation();
		BarInfo.startAnimation();
		BarCities.startAnimation();
		BarText.startBarAnimation();
		ScreenHome.startAnimation();
		ScreenForecast.startAnimation();
		ScreenMap.startAnimation();
		ScreenCities.startAnimation();
		ScreenSettings.startAnimation();
	}

    /**
     * Checks run in order. A repeated SCREEN_RUN first removes the old run_root and resets
     * currentScreen to NONE, so it passes the same-screen check. Any other repeat is ignored. From
     * search only cities-from-search or run are accepted. A collected activity aborts. For
     * example, SEARCH to HOME is dropped with only the "set 8" log.
     */
    static public void setScreen(Screen newScreen) {
        Logger.warn("setScreen:" + AppState.currentScreen + "->" + newScreen + "(old:" + AppState.previousScreen + ")");
        if (AppState.currentScreen == newScreen && newScreen == Screen.SCREEN_RUN) {
            AppState.currentScreen = Screen.SCREEN_NONE;
            try {
                // A missing run_root makes getParent throw NullPointerException; it is caught
                // here, so the run screen is still built.
                final View viewById = getActivity().findViewById(R.id.run_root);
                ((ViewManager)viewById.getParent()).removeView(viewById);
            } catch (Exception ex) {
                Logger.warn("set 10");
            }
            Logger.warn("set 11");
        }
        if (AppState.currentScreen == newScreen) {
            Logger.warn("set 9");
        } else if (AppState.currentScreen == Screen.SCREEN_SEARCH && newScreen != Screen.SCREEN_CITIES_FROM_SEARCH && newScreen != Screen.SCREEN_RUN) {
            Logger.warn("set 8");
        } else {
            final RootActivity activity = getActivity();
            if (activity == null) {
                Logger.warn("set 7");
            } else {
                // Leaving the cities screen for anything but search or run needs savedCities. If it
                // is null, the call returns silently; if it is empty, the city-not-found alert
                // shows and the screen stays.
                if (AppState.currentScreen == Screen.SCREEN_CITIES && newScreen != Screen.SCREEN_SEARCH && newScreen != Screen.SCREEN_RUN) {
                    if (AppState.savedCities == null) {
                        Logger.warn("set 6");
                        return;
                    }
                    if (AppState.savedCities.size() == 0) {
                        Alerts.showCityNotFound();
                        Logger.warn("set 5");
                        return;
                    }
                }
                // Sets both currentScreen and previousScreen to RUN and adds run_root after the
                // bars created just before, so it draws over them.
                if (newScreen == Screen.SCREEN_RUN) {
                    RootActivity.createRootItems();
                    AppState.previousScreen = AppState.currentScreen = newScreen;
                    ((RelativeLayout)activity.findViewById(R.id.container)).addView((RelativeLayout)((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.run_root, (ViewGroup)activity.findViewById(R.id.container), false));
                    Logger.warn("set 4");
                } else {
                    // No click while previousScreen is RUN. After the run screen both fields hold
                    // RUN, and the next change copies RUN into previousScreen again, so RUN to
                    // HOME and then HOME to FORECAST are both silent.
                    if (AppState.previousScreen != Screen.SCREEN_RUN) {
                        SoundPlayer.playClick();
                    }
                    // Alerts in and out change neither currentScreen nor previousScreen, so the
                    // screen beneath stays current.
                    if (newScreen == Screen.SCREEN_ALERTS_IN) {
                        ScreenAlerts.showAlerts();
                        Logger.warn("set 3");
                    } else if (newScreen == Screen.SCREEN_ALERTS_OUT) {
                        ScreenAlerts.hideAlerts();
                        Logger.warn("set 2");
                    } else {
                        // Reached for every change except run and the two alerts cases.
                        Update.updateCheck();
                        // Leaving home turns GL drawing off and renders only on request; only the
                        // home branch turns drawing back on.
                        if (AppState.currentScreen == Screen.SCREEN_HOME) {
                            GlViewManager.setRenderingEnabled(false);
                            GlViewManager.applyRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                            Logger.warn("set 1");
                        }
                        // Taken before currentScreen is overwritten; the forecast and cities
                        // branches read it to choose slide directions, and the search branches
                        // keep it unchanged.
                        AppState.previousScreen = AppState.currentScreen;
                        // Every slide goes left-to-right, and this is the only branch that turns
                        // GL rendering back on. initScreens and GlViewManager.prepare run while
                        // currentScreen still holds the old screen, which changes only afterwards.
                        if (newScreen == Screen.SCREEN_HOME) {
                            BarSearch.reshow(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenMap.reload(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenSettings.replaceSettings(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenForecast.refresh(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenCities.reshowCities(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenHome.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarInfo.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarText.addBarTextTo(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarButtons.get().setActiveItem(newScreen);
                            GlViewManager.setRenderingEnabled(true);
                            initScreens();
                            GlViewManager.prepare();
                            AppState.currentScreen = newScreen;
                            Logger.warn("set SCREEN_HOME");
                            UpdateChecker.checkConfigVersion();
                        } else if (newScreen == Screen.SCREEN_FORECAST) {
                            BarSearch.reshow(SlideDirection.FROM_LEFT_TO_RIGHT);
                            if (AppState.previousScreen == Screen.SCREEN_HOME) {
                                ScreenForecast.show(SlideDirection.FROM_RIGHT_TO_LEFT);
                            } else {
                                ScreenForecast.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            }
                            ScreenMap.reload(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenSettings.replaceSettings(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenCities.reshowCities(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenHome.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarInfo.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarText.replaceBarTextIn(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarButtons.get().setActiveItem(newScreen);
                            initScreens();
                            // GL resources are released only when leaving home, and only after
                            // initScreens has run.
                            if (AppState.currentScreen == Screen.SCREEN_HOME) {
                                GlViewManager.release();
                            }
                            AppState.currentScreen = newScreen;
                            Logger.warn("set SCREEN_FORECAST");
                        } else if (newScreen == Screen.SCREEN_MAPS) {
                            if (AppState.currentScreen == Screen.SCREEN_FORECAST || AppState.currentScreen == Screen.SCREEN_HOME) {
                                ScreenMap.show(SlideDirection.FROM_RIGHT_TO_LEFT);
                            } else {
                                ScreenMap.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            }
                            BarSearch.reshow(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenSettings.replaceSettings(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenCities.reshowCities(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenHome.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarInfo.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarCities.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                            BarText.replaceBarTextIn(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarButtons.get().setActiveItem(newScreen);
                            initScreens();
                            if (AppState.currentScreen == Screen.SCREEN_HOME) {
                                GlViewManager.release();
                            }
                            AppState.currentScreen = newScreen;
                            Logger.warn("set SCREEN_MAPS");
                        } else if (newScreen == Screen.SCREEN_CITIES) {
                            // Arriving straight from the run screen skips the home teardown above,
                            // so GL drawing is stopped and its view hidden here.
                            if (AppState.currentScreen == Screen.SCREEN_RUN) {
                                GlViewManager.setRenderingEnabled(false);
                                GlViewManager.applyRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                                ((RelativeLayout)getActivity().findViewById(R.id.gl_view_parent)).setVisibility(View.GONE);
                            }
                            // Edit mode is cleared on every entry to the cities screen.
                            AppState.editMode = false;
                            // From settings, the search bar and the list slide left-to-right; from
                            // any other screen they slide right-to-left.
                            if (AppState.previousScreen == Screen.SCREEN_SETTINGS) {
                                BarSearch.show(SlideDirection.FROM_LEFT_TO_RIGHT);
                                ScreenCities.showCities(SlideDirection.FROM_LEFT_TO_RIGHT);
                            } else {
                                BarSearch.show(SlideDirection.FROM_RIGHT_TO_LEFT);
                                ScreenCities.showCities(SlideDirection.FROM_RIGHT_TO_LEFT);
                            }
                            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenMap.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenSettings.replaceSettings(SlideDirection.FROM_LEFT_TO_RIGHT);
                            ScreenHome.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarInfo.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarCities.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarText.replaceBarTextIn(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarButtons.get().setActiveItem(newScreen);
                            // refreshRightButton runs before currentScreen changes and
                            // updateRightButton runs after, so the right button sees both the old
                            // screen and SCREEN_CITIES.
                            BarSearch.refreshRightButton();
                            initScreens();
                            if (AppState.currentScreen == Screen.SCREEN_HOME) {
                                GlViewManager.release();
                            }
                            AppState.currentScreen = newScreen;
                            BarSearch.get().updateRightButton();
                            Logger.warn("set SCREEN_CITIES");
                        } else if (newScreen == Screen.SCREEN_CITIES_FROM_SEARCH) {
                            // Shows again the button bar that the search branch hid.
                            BarButtons.showBar();
                            AppState.editMode = false;
                            ScreenCities.refreshCities();
                            ScreenSearch.hide();
                            BarButtons.get().setActiveItem(newScreen);
                            // Stored as SCREEN_CITIES, so later calls treat this as the ordinary
                            // cities screen, including the savedCities check. The button bar still
                            // receives SCREEN_CITIES_FROM_SEARCH, and this branch skips slides and
                            // initScreens.
                            AppState.currentScreen = Screen.SCREEN_CITIES;
                            BarSearch.refreshRightButton();
                            Logger.warn("set SCREEN_CITIES_FROM_SEARCH");
                        } else if (newScreen == Screen.SCREEN_SETTINGS) {
                            BarSearch.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenForecast.refresh(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenMap.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenSettings.showSettings(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenCities.reshowCities(SlideDirection.FROM_RIGHT_TO_LEFT);
                            ScreenHome.reload(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarInfo.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarCities.reshow(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarText.replaceBarTextIn(SlideDirection.FROM_RIGHT_TO_LEFT);
                            BarButtons.get().setActiveItem(newScreen);
                            initScreens();
                            if (AppState.currentScreen == Screen.SCREEN_HOME) {
                                GlViewManager.release();
                            }
                            AppState.currentScreen = newScreen;
                            Logger.warn("set SCREEN_SETTINGS");
                        } else if (newScreen == Screen.SCREEN_SEARCH) {
                            BarButtons.hideBar();
                            ScreenSearch.show();
                            ScreenCities.hideCities();
                            BarButtons.get().setActiveItem(newScreen);
                            AppState.currentScreen = newScreen;
                            BarSearch.refreshRightButton();
                            Logger.warn("set SCREEN_SEARCH");
                        }
                    }
                }
            }
        }
    }
}
