/*
 * Reads and writes integer app settings, each under its own key in one named store through
 * KeyValueStore. Every getter follows one pattern: read the value, and if it is -1 write a default
 * back and return it, so the default is fixed at the first read; a caught exception skips the
 * write and returns the getter's starting value. Several defaults depend on the device language at
 * that first read, so a later language change leaves an already written value alone. The widget
 * city id goes straight through SharedPreferences, and the time format is read from the system on
 * each call.
 */
package com.seldelix.weathernow.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import java.util.Locale;

public class SettingsStore {
    /**
     * A null cityId deletes the key, so getWidgetCityId then returns its null default; commit
     * writes synchronously and its boolean result is ignored.
     */
    public static void setWidgetCityId(Context context, String cityId) {
        SharedPreferences.Editor editor =
            context.getSharedPreferences("com.seldelix.weathernow.datasettingsv1", Context.MODE_PRIVATE).edit();
        if(cityId == null) {
            editor.remove("widget_city_id");
        } else {
            editor.putString("widget_city_id", cityId);
        }
        editor.commit();
    }

    public static String getWidgetCityId(Context context) {
        // Returns null until setWidgetCityId has stored an id, or after it was called with null.
        return context.getSharedPreferences("com.seldelix.weathernow.datasettingsv1", Context.MODE_PRIVATE)
            .getString("widget_city_id", null);
    }

    /**
     * Stores i unchecked; any int is kept, and storing -1 makes the next getMapLayer write 0 over
     * it.
     */
    public static void setMapLayer(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_layer", i);
    }

    // A stored value of -1 means the setting is missing; the default is then written and returned.
    public static int getMapLayer(Context context) {
        // 0 is also the result when the read throws, with nothing written.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_layer");
            // Only exactly -1 triggers the write; other values, in range or not, pass through
            // unchanged.
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_layer", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setLayerAlpha(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_layer_alpha", i);
    }

    public static int getLayerAlpha(Context context) {
        // 75 serves both as the default written back on -1 and as the result when the read throws.
        int i = 75;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_layer_alpha");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_layer_alpha", 75);
                i = 75;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setActiveCity(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_active_city", i);
    }

    public static int getActiveCity(Context context) {
        // Falls back to 0 on -1 and on a failed read alike.
        int i = 0;
        try {
            // A -1 read resets the stored index to 0 on disk as well as in the returned value.
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_active_city");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_active_city", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    /**
     * Stored as given; getPressureUnit reads this key and treats only -1 as unset.
     */
    public static void setPressure(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_pressure", i);
    }

    public static int getPressureUnit(Context context) {
        // Starts at 2, which a failed read returns without writing anything.
        int i = 2;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_pressure");
            if(i == -1) {
                // On first read the language decides: "en" stores and returns 1, any other
                // language 2.
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_pressure", 1);
                    i = 1;
                } else {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_pressure", 2);
                    i = 2;
                }
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setWindSpeed(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_wind_speed", i);
    }

    public static int getWindSpeedUnit(Context context) {
        // The starting value 2 is returned if the read throws.
        int i = 2;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_wind_speed");
            if(i == -1) {
                // For example, on an "en" device the first read writes 0, while a "de" device gets
                // 2; the chosen value then persists regardless of later language changes.
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_wind_speed", 0);
                    i = 0;
                } else {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_wind_speed", 2);
                    i = 2;
                }
            }
        } catch(Exception exception) { }
        return i;
    }

    public static int getTimeFormat(Context context) {
        // Nothing is stored: each call asks the system whether 24-hour format is on, giving 0 for
        // 24-hour and 1 for 12-hour.
        return DateFormat.is24HourFormat(context) ? 0 : 1;
    }

    /**
     * Any int is kept; storing -1 here would be replaced by 0 at the next getMapEarth.
     */
    public static void setMapEarth(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_earth", i);
    }

    public static int getMapEarth(Context context) {
        // 0 is both the unset default and the failed-read result.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_earth");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_map_earth", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setQuality(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_quality", i);
    }

    public static int getQuality(Context context) {
        // A failed read returns this 1, while a -1 read writes and returns 2.
        int i = 1;
        try {
            // A stored value other than -1 is returned as is, so any value written by setQuality
            // survives.
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_quality");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_quality", 2);
                i = 2;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setAtmosphere(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_atmosphere", i);
    }

    public static int getAtmosphere(Context context) {
        // Same fallback of 0 for unset and for a failed read.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_atmosphere");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_atmosphere", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setCrimea(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_crimea", i);
    }

    public static int getCrimea(Context context) {
        // The starting value 0 is the failed-read result.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_crimea");
            if(i == -1) {
                // Here the test is for "ru": that language stores 0, every other language stores
                // 1.
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_crimea", 0);
                    i = 0;
                } else {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_crimea", 1);
                    i = 1;
                }
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setSound(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_sound", i);
    }

    public static int getSound(Context context) {
        // 1 is used for unset and for a failed read alike.
        int i = 1;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_sound");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_sound", 1);
                i = 1;
            }
        } catch(Exception exception) { }
        return i;
    }

    /**
     * Stored unchecked; getDistUnit reads it back from the same key.
     */
    public static void setDistUnit(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_dist", i);
    }

    public static int getDistUnit(Context context) {
        // A failed read returns 1 without writing.
        int i = 1;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_dist");
            if(i == -1) {
                // "en" stores 0 and any other language 1; the result then sticks even if the
                // language changes.
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_dist", 0);
                    i = 0;
                } else {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_dist", 1);
                    i = 1;
                }
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setArm(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_arm", i);
    }

    public static int getArm(Context context) {
        // Falls back to 0 on unset or on a failed read.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_arm");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_arm", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    /**
     * Any int is kept; the getter only special-cases -1.
     */
    public static void setTemp(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_temp", i);
    }

    public static int getTemp(Context context) {
        // A failed read returns 0 with no write.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_temp");
            if(i == -1) {
                // "en" stores 1 and other languages 0, the opposite pairing of getDistUnit.
                if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_temp", 1);
                    i = 1;
                } else {
                    storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datasettingsv1", "setting_key_temp", 0);
                    i = 0;
                }
            }
        } catch(Exception exception) { }
        return i;
    }
}
