/*
 * Static helpers that read the user's unit and display preferences from SettingsStore and turn raw
 * server values into display strings. Each format method gives "-" for a null, empty or "-" input.
 * Otherwise the stored unit index picks a UnitConverter call, and the result is shown as an
 * integer or with one decimal. The label getters use the same indices, so a value and its label
 * stay in the same unit. Preferences are read through the current activity on every call, so a
 * setting change shows up on the next call.
 */
package com.seldelix.weathernow.gamedata;

import android.content.Context;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import ada.UnitConverter;

public class UnitFormatter extends HashMap<Integer, Integer> {

    /**
     * Defaults to metric: only a stored 1 selects the other system, while null, 0 or any other
     * value keeps metric.
     */
    public static boolean isMetricSystem() {
        boolean metric = true;
        Integer setting = SettingsStore.getArm(WeatherApp.getActivity());
        if (setting != null) {
            switch (setting) {
                case 0:
                    metric = true;
                    break;
                case 1:
                    metric = false;
                    break;
            }
        }
        return metric;
    }


    /**
     * Index 0 converts to miles and 1 to kilometres, and the result is printed as an integer.
     */
    public static String formatDistance(String distance) {
        String formatted = "-";
        if (distance != null && !distance.equalsIgnoreCase("")) {
            if (!distance.equalsIgnoreCase("-")) {
                int idx = SettingsStore.getDistUnit(WeatherApp.getActivity());
                int distanceInt = 0;
                switch (idx) {
                    case 0:
                        distanceInt = UnitConverter.toMiles(distance);
                        break;
                    case 1:
                        distanceInt = UnitConverter.toKilometers(distance);
                        break;
                }
                // An index other than 0 or 1 leaves distanceInt at 0, so the output is "0".
                formatted = "" + distanceInt;
            }
        }
        return formatted;
    }


    /**
     * Same unit choice as formatDistance, but it keeps one decimal, for example a converted 12.34
     * becomes "12.3".
     */
    public static String formatDistanceDecimal(String distance) {
        String formatted = "-";
        if (distance != null && !distance.equalsIgnoreCase("")) {
            if (!distance.equalsIgnoreCase("-")) {
                int idx = SettingsStore.getDistUnit(WeatherApp.getActivity());
                float distanceValue = 0f;
                switch (idx) {
                    case 0:
                        distanceValue = UnitConverter.toMilesDecimal(distance);
                        break;
                    case 1:
                        distanceValue = UnitConverter.toKilometersDecimal(distance);
                        break;
                }
                // Locale.US fixes the decimal separator as a dot, whatever the device locale.
                formatted = String.format(Locale.US, "%.1f", distanceValue);
            }
        }
        return formatted;
    }


    /**
     * Indices 0 and 1 match formatDistance; any other index gives an empty label.
     */
    public static String getDistanceUnitLabel() {
        String dLabel = "";
        int idx = SettingsStore.getDistUnit(WeatherApp.getActivity());
        switch (idx) {
            case 0:
                dLabel = WeatherApp.resources.getString(R.string.key_ml);
                break;
            case 1:
                dLabel = WeatherApp.resources.getString(R.string.key_km);
                break;
        }
        return dLabel;
    }


    /**
     * Any stored value other than 0 counts as enabled.
     */
    public static boolean isSoundEnabled() {
        return (SettingsStore.getSound(WeatherApp.getActivity()) != 0);
    }

    /**
     * The map overlay opacity in percent, kept in the layer-alpha preference.
     */
    public static void saveLayerAlpha(int idx) {
        SettingsStore.setLayerAlpha(WeatherApp.getActivity(), idx);
    }

    public static int getLayerAlpha() {
        return SettingsStore.getLayerAlpha(WeatherApp.getActivity());
    }


    /**
     * Treats the input as Fahrenheit and converts to Celsius when the stored type is 0; any other
     * type prints Fahrenheit. A non-numeric string makes Float.valueOf throw
     * NumberFormatException.
     */
    public static String formatTemperature(String degrees, boolean withDegreeSign) {
        String output = "-";
        if (degrees != null && !degrees.equalsIgnoreCase("")) {
            if (!degrees.equalsIgnoreCase("-")) {
                int degreesF = Math.round(Float.valueOf(degrees));
                // For "50", F = 50 and C = round((50 - 32) * 5 / 9) = round(10.0) = 10; for "33",
                // C = round(0.56) = 1.
                int degreesC = Math.round((Float.valueOf(degrees) - 32) * 5 / 9);
                int temp_type = SettingsStore.getTemp(WeatherApp.getActivity());
                if (temp_type == 0) {
                    output = "" + degreesC;
                } else {
                    output = "" + degreesF;
                }
                if (withDegreeSign) {
                    output = output + "\u00B0";
                }
            }
        }
        return output;
    }

    public static int getMapLayer() {
        return SettingsStore.getMapLayer(WeatherApp.getActivity());
    }

    /**
     * The map layer is kept in the map-layer preference.
     */
    public static void saveMapLayer(int idx) {
        SettingsStore.setMapLayer(WeatherApp.getActivity(), idx);
    }


    /**
     * Reformats an "HH:mm" server time by the stored time-format option. Option 0 returns the
     * input unchanged, except for forecasts, which get an empty string. Option 1 gives "hh:mm"
     * 12-hour time, or only the AM/PM marker for forecasts. For example, "14:30" becomes "02:30"
     * or, in English, "PM".
     */
    public static String formatTime(String strFromServerTime, boolean isForecast, String utcOffset, Context context) {
        String formatedTime = strFromServerTime;
        String language = WeatherUtils.getLanguageCode();
        // server always gives us a 24 hour time format
        DateFormat inputFormat = new SimpleDateFormat("HH:mm", new Locale(language));
        int localOption = SettingsStore.getTimeFormat(context);
        if (localOption == 0) {
            if (isForecast) {
                formatedTime = "";
            }
        } else {
            SimpleDateFormat outputFormat = null;
            if (localOption == 1) {
                if (isForecast) {
                    outputFormat = new SimpleDateFormat("a", new Locale(language));
                } else {
                    outputFormat = new SimpleDateFormat("hh:mm", new Locale(language));
                }
            }
            // Input and output use the same zone, so the clock time carries over unchanged; an
            // offset such as "+05:30" becomes the zone "GMT+05:30".
            if (utcOffset == null) {
                inputFormat.setTimeZone(TimeZone.getDefault());
                outputFormat.setTimeZone(TimeZone.getDefault());
            } else {
                inputFormat.setTimeZone(TimeZone.getTimeZone("GMT" + utcOffset));
                outputFormat.setTimeZone(TimeZone.getTimeZone("GMT" + utcOffset));
            }
            // If parsing fails, dateObj keeps the current time, so the output shows now instead of
            // the server time.
            Date dateObj = new Date();
            try {
                dateObj = inputFormat.parse(strFromServerTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            formatedTime = outputFormat.format(dateObj);
        }

        return formatedTime;

    }

    public static int getPressureIndex() {
        // -- 0 mb, 1 inHg, 2 mm, 3 kPa
        return SettingsStore.getPressureUnit(WeatherApp.getActivity());
    }

    /**
     * The index chooses both the converter in formatWindSpeed and the label in getWindUnitLabel.
     */
    public static int getWindUnitIndex() {
        // -- 0 mph, 1 kmph, 2 m/s, 3 knots
        return SettingsStore.getWindSpeedUnit(WeatherApp.getActivity());
    }

    /**
     * The label is wrapped in parentheses, for example "(" + km/h text + ")"; an unknown index
     * gives "()".
     */
    public static String getWindUnitLabel() {
        String wLabel = "";
        int idx = getWindUnitIndex();
        switch (idx) {
            case 0:
                wLabel = WeatherApp.resources.getString(R.string.key_mph);
                break;
            case 1:
                wLabel = WeatherApp.resources.getString(R.string.key_kmh);
                break;
            case 2:
                wLabel = WeatherApp.resources.getString(R.string.key_ms);
                break;
            case 3:
                wLabel = WeatherApp.resources.getString(R.string.key_knots);
                break;
        }
        return "(" + wLabel + ")";
    }


    /**
     * The wind index picks one of four converters; any other index prints "0".
     */
    public static String formatWindSpeed(String speed) {
        String formatted = "-";
        if (speed != null && !speed.equalsIgnoreCase("")) {
            if (!speed.equalsIgnoreCase("-")) {
                int idx = getWindUnitIndex();
                int windInt = 0;
                switch (idx) {
                    case 0:
                        windInt = UnitConverter.toMph(speed);
                        break;
                    case 1:
                        windInt = UnitConverter.toKmh(speed);
                        break;
                    case 2:
                        windInt = UnitConverter.toMetersPerSecond(speed);
                        break;
                    case 3:
                        windInt = UnitConverter.toKnots(speed);
                        break;
                }
                formatted = "" + windInt;
            }
        }
        return formatted;
    }

    /**
     * Index 1 shows inches with a double-quote mark instead of a string resource; an unknown index
     * gives an empty label.
     */
    public static String getPressureUnitLabel() {
        String pLabel = "";
        int idx = getPressureIndex();
        switch (idx) {
            case 0:
                pLabel = WeatherApp.resources.getString(R.string.key_mb);
                break;
            case 1:
                pLabel = "\"";
                break;
            case 2:
                pLabel = WeatherApp.resources.getString(R.string.key_torr);
                break;
            case 3:
                pLabel = WeatherApp.resources.getString(R.string.key_kpa);
                break;
        }
        return pLabel;
    }


    /**
     * The input is in millibars, and the pressure index from getPressureIndex picks the target
     * unit; any other index prints "0".
     */
    public static String formatPressure(String mbars) {
        String formatted = "-";
        if (mbars != null && !mbars.equalsIgnoreCase("")) {
            if (!mbars.equalsIgnoreCase("-")) {
                int idx = getPressureIndex();
                int pressureInt = 0;
                switch (idx) {
                    case 0:
                        pressureInt = UnitConverter.toMillibars(mbars);
                        break;
                    case 1:
                        pressureInt = UnitConverter.toInchesHg(mbars);
                        break;
                    case 2:
                        pressureInt = UnitConverter.toTorr(mbars);
                        break;
                    case 3:
                        pressureInt = UnitConverter.toKilopascals(mbars);
                        break;
                }
                formatted = "" + pressureInt;
            }
        }
        return formatted;
    }
}
