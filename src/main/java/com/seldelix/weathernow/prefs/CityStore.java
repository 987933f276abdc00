/*
 * Loads and saves the city list as one JSON string under a single key, converting with Gson in
 * both directions.
 */
package com.seldelix.weathernow.prefs;

import android.content.Context;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.google.gson.Gson;

public class CityStore {
    public static ForecastList loadCities(Context context) {
        String json = storage.KeyValueStore.getString(context, "com.seldelix.weathernow.datascitysv1", "Vars.local_cities_array");
        ForecastList forecastlist = (new Gson()).fromJson(json, ForecastList.class);
        // Gson yields null for a missing or empty string, so the result may be null; updateAll
        // runs only on a non-empty list.
        if(forecastlist != null && forecastlist.size() > 0)
            forecastlist.updateAll();
        return forecastlist;
    }

    public static void saveCities(Context context, ForecastList forecastlist) {
        String json = (new Gson()).toJson(forecastlist, ForecastList.class);
        storage.KeyValueStore.putString(context, "com.seldelix.weathernow.datascitysv1", "Vars.local_cities_array", json);
    }
}
