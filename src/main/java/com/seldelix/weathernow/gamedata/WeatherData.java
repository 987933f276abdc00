/*
 * Holds one city's identity fields and weather data as a string-keyed map filled from parsed
 * server JSON. The compact methods swap the Gson LinkedTreeMap entries under "current",
 * "forecast_15", "forecast_48" and "alerts" for plain HashMaps holding a fixed set of string
 * fields. The typed getters cast the stored values to those HashMap forms, so they expect
 * compaction or the matching setter to have run first. Other getters read top-level string fields
 * and return null when a key is absent.
 */
package com.seldelix.weathernow.gamedata;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;

public class WeatherData extends HashMap<String, Object> {


    public void setLastUpdateCurrent(String time) {
        this.put("last_update_current", time);
    }


    public void setReportingCity(String city) {
        this.put("reporting_city", city);
    }

    public void setReportingState(String state) {
        this.put("reporting_state", state);
    }

    public void setReportingCountry(String country) {
        this.put("reporting_country", country);
    }



    /**
     * Copies a fixed set of day fields from each forecast_15 entry into a new HashMap list and
     * keeps the list order; a null forecast_15 leaves the map unchanged.
     */
    public void compactForecast15() {
        ArrayList<LinkedTreeMap> forecast15 = (ArrayList<LinkedTreeMap>) get("forecast_15");
        if (forecast15 != null) {
            ArrayList<HashMap<String, String>> reducedForecast15 = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < forecast15.size(); ++i) {
                LinkedTreeMap forecast = forecast15.get(i);
                HashMap<String, String> reduced_data = new HashMap<String, String>();
                // A field missing from the source entry is stored as a null value, so readers must
                // handle null per field as well as a null list.
                reduced_data.put("iso8601", (String) forecast.get("iso8601"));
                reduced_data.put("icon_name", (String) forecast.get("icon_name"));
                reduced_data.put("description", (String) forecast.get("description"));
                reduced_data.put("high_temp", (String) forecast.get("high_temp"));
                reduced_data.put("low_temp", (String) forecast.get("low_temp"));
                reduced_data.put("precip_prob", (String) forecast.get("precip_prob"));
                reduced_data.put("uv", (String) forecast.get("uv"));
                //detailed
                reduced_data.put("wind_speed", (String) forecast.get("wind_speed"));
                reduced_data.put("wind_short", (String) forecast.get("wind_short"));
                reduced_data.put("wind_long", (String) forecast.get("wind_long"));
                reduced_data.put("comfort", (String) forecast.get("comfort"));
                reduced_data.put("humidity", (String) forecast.get("humidity"));
                reduced_data.put("dew_point", (String) forecast.get("dew_point"));
                reducedForecast15.add(reduced_data);
            }
            // Replaces the Gson list under the same key, so afterwards getForecast15 can cast it
            // to HashMaps.
            setForecast15(reducedForecast15);
        }
    }

    /**
     * Same approach as compactForecast15 for the forecast_48 segments, with segment, day_of_week,
     * temperature and visibility in place of the daily high, low and uv.
     */
    public void compactForecast48() {
        ArrayList<LinkedTreeMap> forecast48 = (ArrayList<LinkedTreeMap>) get("forecast_48");
        if (forecast48 != null) {
            ArrayList<HashMap<String, String>> reducedForecast48 = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < forecast48.size(); ++j) {
                LinkedTreeMap forecast = forecast48.get(j);
                HashMap<String, String> reduced_data = new HashMap<String, String>();
                reduced_data.put("iso8601", (String) forecast.get("iso8601"));
                reduced_data.put("day_of_week", (String) forecast.get("day_of_week"));
                reduced_data.put("segment", (String) forecast.get("segment"));
                reduced_data.put("icon_name", (String) forecast.get("icon_name"));
                reduced_data.put("description", (String) forecast.get("description"));
                reduced_data.put("temperature", (String) forecast.get("temperature"));
                reduced_data.put("precip_prob", (String) forecast.get("precip_prob"));
                //detailed
                reduced_data.put("visibility", (String) forecast.get("visibility"));
                reduced_data.put("wind_speed", (String) forecast.get("wind_speed"));
                reduced_data.put("wind_short", (String) forecast.get("wind_short"));
                reduced_data.put("wind_long", (String) forecast.get("wind_long"));
                reduced_data.put("comfort", (String) forecast.get("comfort"));
                reduced_data.put("humidity", (String) forecast.get("humidity"));
                reduced_data.put("dew_point", (String) forecast.get("dew_point"));


                reducedForecast48.add(reduced_data);
            }
            setForecast48(reducedForecast48);
        }
    }

    /**
     * Keeps the message, description, validity and issuer fields of each alert and replaces the
     * list under "alerts"; no alerts means no change.
     */
    public void compactAlerts() {
        ArrayList<LinkedTreeMap> alerts = (ArrayList<LinkedTreeMap>) get("alerts");
        if (alerts != null) {
            ArrayList<HashMap<String, String>> reducedAlerts = new ArrayList<HashMap<String, String>>();
            for (int j = 0; j < alerts.size(); ++j) {
                LinkedTreeMap alert = alerts.get(j);
                HashMap<String, String> reduced_data = new HashMap<String, String>();
                reduced_data.put("message", (String) alert.get("message"));
                reduced_data.put("description", (String) alert.get("description"));
                reduced_data.put("valid_until", (String) alert.get("valid_until"));
                reduced_data.put("broadcast_time", (String) alert.get("broadcast_time"));
                reduced_data.put("issued_by", (String) alert.get("issued_by"));
                reduced_data.put("issuing_time", (String) alert.get("issuing_time"));
                reducedAlerts.add(reduced_data);
            }
            setAlerts(reducedAlerts);
        }
    }

    /**
     * Only replaces "current" when one is present; with no current block the empty mapCurrent is
     * discarded.
     */
    public void compactCurrent() {
        HashMap<String, String> mapCurrent = new HashMap<String, String>();
        LinkedTreeMap current = (LinkedTreeMap) get("current");
        if (current != null) {
            mapCurrent.put("icon_name", (String) current.get("icon_name"));
            mapCurrent.put("temperature", (String) current.get("temperature"));
            mapCurrent.put("comfort", (String) current.get("comfort"));
            mapCurrent.put("description", (String) current.get("description"));
            mapCurrent.put("wind_speed", (String) current.get("wind_speed"));
            mapCurrent.put("wind_short", (String) current.get("wind_short"));
            mapCurrent.put("wind_long", (String) current.get("wind_long"));
            mapCurrent.put("humidity", (String) current.get("humidity"));
            mapCurrent.put("dew_point", (String) current.get("dew_point"));
            mapCurrent.put("baro_pressure", (String) current.get("baro_pressure"));
            mapCurrent.put("visibility", (String) current.get("visibility"));
            setCurrent(mapCurrent);
        }
    }

    public void setForecast15(ArrayList<HashMap<String, String>> forecast15) {
        put("forecast_15", forecast15);
    }

    public void setCurrent(HashMap<String, String> current) {
        put("current", current);
    }

    public void setForecast48(ArrayList<HashMap<String, String>> forecast48) {
        put("forecast_48", forecast48);
    }

    public void setAlerts(ArrayList<HashMap<String, String>> alertsList) {
        put("alerts", alertsList);
    }

    public ArrayList<HashMap<String, String>> getAlerts() {
        return (ArrayList<HashMap<String, String>>) get("alerts");
    }

    /**
     * hasAlerts checks the value, so a key mapped to null is left in place.
     */
    public void clearAlerts() {
        if (hasAlerts()) {
            remove("alerts");
        }
    }


    /**
     * Returns null both when there is no current block and when the key is missing from it; it
     * expects "current" to hold a HashMap, as put there by compactCurrent or setCurrent.
     */
    public String getCurrentValue(String key) {
        HashMap<String, String> current = null;
        if (containsKey("current")) {
            current = (HashMap<String, String>) get("current");
        }

        if (current == null) {
            return null;
        } else {
            return current.get(key);
        }
    }


    public String getTemperature() {
        return getCurrentValue("temperature");
    }

    public String getIconName() {
        return getCurrentValue("icon_name");
    }

    public String getDescription() {
        return getCurrentValue("description");
    }

    public String getHumidity() {
        return getCurrentValue("humidity");
    }

    public String getBaroPressure() {
        return getCurrentValue("baro_pressure");
    }

    public String getComfort() {
        return getCurrentValue("comfort");
    }

    public String getDewPoint() {
        return getCurrentValue("dew_point");
    }

    public String getVisibility() {
        return getCurrentValue("visibility");
    }

    public String getWindShort() {
        return getCurrentValue("wind_short");
    }

    public String getWindSpeed() {
        return getCurrentValue("wind_speed");
    }

    public ArrayList<HashMap<String, String>> getForecast48() {
        return (ArrayList<HashMap<String, String>>) get("forecast_48");
    }

    public ArrayList<HashMap<String, String>> getForecast15() {
        return (ArrayList<HashMap<String, String>>) get("forecast_15");
    }

    public String getCountryLoc() {
        return (String) get("country_loc");
    }

    public String getName() {
        return (String) get("name");
    }

    public String getState() {
        return (String) get("state");
    }

    public String getCityId() {
        return (String) get("city_id");
    }

    public String getDistance() {
        return (String) get("distance");
    }

    /**
     * A missing population reads as "0", so callers can parse it as a number without a null check.
     */
    public String getPopulation() {
        String pop = (String) get("population");
        if (pop == null) {
            return "0";
        } else {
            return pop;
        }
    }

    public String getLat() {
        return (String) get("lat");
    }

    public String getLong() {
        return (String) get("long");
    }

    public String getCountry() {
        return (String) get("country");
    }

    public String getLocalTimeOffset() {
        return (String) get("local_time_offset");
    }


    public void setLocalTimeOffset(String time) {
        this.put("local_time_offset", time);
    }


    public String getLastUpdateForecast15() {
        return (String) get("last_update_forecast_15");
    }

    public String getLastUpdateCurrent() {
        return (String) get("last_update_current");
    }


    /**
     * Removes the update marker for the 15-day forecast; WeatherResponseParser calls it just
     * before applying a new forecast.
     */
    public void clearForecast15UpdateStatus() {
        remove("forecast_15_update_status");
    }


    public void clearCurrentUpdateStatus() {
        remove("current_update_status");
    }


    public boolean hasAlerts() {
        return (get("alerts") != null);
    }


    public String getDirty15() {
        return (String) get("dirty_15");
    }

    /**
     * Stores the raw 15-day response text, not a flag.
     */
    public void setDirty15(String rawResponse) {
        this.put("dirty_15", rawResponse);
    }


    public String getDirty48() {
        return (String) get("dirty_48");
    }

    public void setDirty48(String rawResponse) {
        this.put("dirty_48", rawResponse);
    }

}
