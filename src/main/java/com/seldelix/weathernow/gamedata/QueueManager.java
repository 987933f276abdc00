/*
 * Keeps the saved city list in AppState.savedCities and stores which city is active as a 1-based
 * index through SettingsStore. Adding a city checks the ten-city limit and duplicates before
 * saving state, and swapping two cities moves the stored index along with the city it points at.
 * refreshScreen reloads the views of whichever screen is current once the data has changed.
 */
package com.seldelix.weathernow.gamedata;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.render.GlViewManager;
import com.seldelix.weathernow.screens.ScreenForecast;
import com.seldelix.weathernow.screens.ScreenHome;
import com.seldelix.weathernow.screens.ScreenMap;
import com.seldelix.weathernow.screens.items.BarInfo;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.Alerts;

import java.util.ArrayList;
import java.util.Iterator;

public class QueueManager {

    /**
     * Only the map, forecast and home screens are refreshed; any other screen does nothing.
     */
    public static void refreshScreen() {
        switch (AppState.currentScreen) {
            case SCREEN_MAPS:
                ScreenMap.refreshMapData();
                break;
            case SCREEN_FORECAST:
                BarInfo.updateContent();
                BarText.refreshScreenCities();
                ScreenForecast.loadData();
                break;
            case SCREEN_HOME:
                BarInfo.updateContent();
                ScreenHome.updateWeatherViews();
                GlViewManager.updateTarget();
                break;
            default:
                break;
        }
    }

    /**
     * index is 1-based, as returned by getCurrentIndex. State is saved only when save is true.
     */
    public static void selectIndex(int index, boolean save) {
        // The index is stored as given, with no range check; getCurrentIndex corrects values
        // beyond the list when it reads them back.
        SettingsStore.setActiveCity(WeatherApp.getActivity(), index);
        if (save) {
            AppState.saveState(null);
        }
    }

    public static boolean isQueueEmpty() {
        return AppState.savedCities == null || AppState.savedCities.size() == 0;
    }

    /**
     * City ids match without regard to case, so "abc" and "ABC" count as the same city; a null
     * city or a null or empty queue gives false.
     */
    static boolean containsCity(ForecastList queue, String city) {
        if (city == null) {
            return false;
        }
        if (queue == null) {
            return false;
        }
        if (queue.size() == 0) {
            return false;
        }
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            WeatherData wd = (WeatherData) iterator.next();
            if (city.equalsIgnoreCase(wd.getCityId())) {
                return true;
            }
        }
        return false;
    }

    // Returns the 1-based index of the active city, or 0 when there are no cities.
    public static int getCurrentIndex() {
        if (AppState.savedCities == null || AppState.savedCities.size() == 0) {
            return 0;
        }
        Integer id = SettingsStore.getActiveCity(WeatherApp.getActivity());
        // Example with 3 cities: a stored 5 is past the end and gives 1, a stored 0 also gives 1,
        // and a stored 2 is returned as 2.
        if (id.intValue() > AppState.savedCities.size()) {
            return AppState.savedCities.size() > 0 ? 1 : 0;
        } else if (id.intValue() == 0) {
            return 1;
        } else {
            return id.intValue();
        }
    }

    /**
     * Returns the new city's 1-based index, or -1 if it was not added. At 10 cities the limit
     * alert wins over the duplicate check. savedCities must not be null here.
     */
    public static int addItem(WeatherData wd) {
        int addIndex = -1;
        if (AppState.savedCities.size() >= 10) {
            Alerts.showCityLimit();
        } else if (containsCity(AppState.savedCities, wd.getCityId())) {
            Alerts.showCityExists();
        } else {
            // A clone of the record is stored and state is saved at once; the returned index is
            // the new size, so with 4 cities the new one gets index 5.
            AppState.savedCities.add((WeatherData) wd.clone());
            AppState.saveState(null);
            addIndex = AppState.savedCities.size();
        }
        return addIndex;
    }

    /**
     * from and to are 0-based list positions while the selection is 1-based, hence the +1 below.
     */
    public static void swapItems(int from, int to) {
        if (AppState.savedCities != null && AppState.savedCities.size() >= 2) {
            ArrayList<WeatherData> list = AppState.savedCities;
            if (from >= 0 && from < list.size() && to >= 0 && to < list.size()) {
                WeatherData item = list.get(from);
                list.set(from, list.get(to));
                list.set(to, item);
                int selected_index = getCurrentIndex();
                int from_index = from + 1;
                int to_index = to + 1;
                // Keeps the same city selected after the swap, without saving state: with city 2
                // selected, swapItems(1, 3) moves it to position 4 and selects index 4.
                if (selected_index == from_index) {
                    selectIndex(to_index, false);
                } else if (selected_index == to_index) {
                    selectIndex(from_index, false);
                }
            }
        }
    }
}
