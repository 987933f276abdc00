package com.seldelix.weathernow;

import ada.log.Logger;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.utils.CityDatabaseHelper;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.io.File;

import static com.seldelix.weathernow.Screen.SCREEN_NONE;
import static com.seldelix.weathernow.WeatherApp.getActivity;

/**
 * Process-wide state held in static fields and read directly by other classes.
 */
public class AppState
{
    public static boolean editMode = false;
    public static boolean detailsOpen = false;
    public static Screen currentScreen = SCREEN_NONE;
    public static Screen previousScreen = SCREEN_NONE;
    public static ForecastList savedCities = null;
    public static ForecastList pendingCities = null;
    public static CityDatabaseHelper database = null;
    public static boolean cityLoadRunning = false;
    
    /**
     * Writes savedCities through CityStore. A null path falls back to the saved path; if that is
     * also null, nothing is written. Nothing is written without an activity either, and save
     * errors are logged rather than thrown.
     */
    public static void saveState(File path)
    {
        if (path == null)
            {
                path = WeatherUtils.getSavedPath();
            }
        if (path == null)
            {
                return;
            }
        if (savedCities == null)
            {
                Logger.debug("Vars saveState = null");
            }
        else
            {
                try
                    {
                        if (getActivity() != null)
                            {
                                CityStore.saveCities(getActivity(), savedCities);
                            }
                    }
                catch (Exception e)
                    {
                        Logger.error("Vars saveState ", e);
                    }
                finally
                    {
                        Logger.debug("Vars saveState finally");
                    }
            }
    }
    
    /**
     * Loads the city list once; while savedCities is set, further calls only log. Whatever happens,
     * including an exception, savedCities ends up non-null because an empty list is created as a
     * fallback.
     */
    public static void loadState(File path)
    {
        if (savedCities != null)
            {
                Logger.debug("Vars loadState already loaded");
            }
        else
            {
                try
                    {
                        if (getActivity() != null)
                            {
                                savedCities = CityStore.loadCities(getActivity());
                                if (savedCities != null)
                                    {
                                        // Refreshes only when a stored list was actually found.
                                        Update.updateCheck();
                                    }
                            }
                        else
                            {
                                ensureSavedVars();
                            }
                    }
                catch (Exception e)
                    {
                        Logger.error("Vars loadState ", e);
                        Logger.error("loadState", e);
                    }
                finally
                    {
                        Logger.debug("Vars loadState finally");
                    }
                ensureSavedVars();
            }
    }
                
    
    /**
     * Guarantees callers a non-null list; an empty one is used when nothing was stored.
     */
    private static void ensureSavedVars()
    {
        if (savedCities == null)
            {
                savedCities = new ForecastList();
            }
    }
    
}
