/*
 * Holds a list of city weather records and gives static helpers for the active city. The active
 * city is found through QueueManager's 1-based index into AppState.savedCities, and its
 * coordinates fall back to AppConstants.ORIGIN.
 */
package com.seldelix.weathernow.gamedata;

import android.graphics.PointF;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class ForecastList extends ArrayList<WeatherData> {

    /**
     * Runs the four compact steps on each record, in list order.
     */
    public void updateAll() {
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            WeatherData wd = (WeatherData) iterator.next();
            wd.compactCurrent();
            wd.compactForecast15();
            wd.compactForecast48();
            wd.compactAlerts();
        }
    }

    public void sortByDistance() {
        Collections.sort(this, new DistanceComparator(this));
    }

    public void sortByPopulation() {
        Collections.sort(this, new PopulationComparator(this));
    }

    /**
     * Converts the 1-based active index to a list position: index 0 means there are no cities and
     * gives null, and index 3 reads savedCities.get(2).
     */
    public static WeatherData getCurrent() {
        int idx = QueueManager.getCurrentIndex();
        if (idx == 0) {
            return null;
        }
        return AppState.savedCities.get(idx - 1);
    }

    public static PointF getCurrentLocation() {
        PointF location = AppConstants.ORIGIN;
        WeatherData wd = getCurrent();
        if (wd != null) {
            String lat = wd.getLat();
            String lon = wd.getLong();
            if (lat != null && lon != null) {
                // Latitude goes into x and longitude into y; a string that is not a number makes
                // Float.valueOf throw.
                location = new PointF(Float.valueOf(lat).floatValue(), Float.valueOf(lon).floatValue());
            }
        }
        return location;
    }
}
