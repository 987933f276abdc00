/*
 * Holds four integer wallpaper settings in their own named store, each with a setter and a getter.
 * Getters treat a read of -1 as unset, write a default and return it; a caught exception returns
 * the getter's starting value without writing.
 */
package com.seldelix.weathernow.prefs;

import android.content.Context;

public class WallpaperSettings {
    public static void setSpeedX(Context context, int i) {
        // Setters store any int unchecked; storing -1 makes the next get write the default over
        // it.
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "speedX", i);
    }

    // A stored value of -1 means the setting is missing; the default is then written and returned.
    public static int getSpeedX(Context context) {
        // 0 is returned only when the read throws; an unset value yields 1 instead.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datawallv1", "speedX");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "speedX", 1);
                i = 1;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setSpeedY(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "speedY", i);
    }

    public static int getSpeedY(Context context) {
        // speedY uses 0 both as the written default and as the exception result.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datawallv1", "speedY");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "speedY", 0);
                i = 0;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setQuality(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "quality", i);
    }

    public static int getQuality(Context context) {
        // An unset value becomes 2 and is persisted, while a failed read returns 0.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datawallv1", "quality");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "quality", 2);
                i = 2;
            }
        } catch(Exception exception) { }
        return i;
    }

    public static void setAtmos(Context context, int i) {
        storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "atmos", i);
    }

    public static int getAtmos(Context context) {
        // An unset value becomes 1 and is persisted, while a failed read returns 0.
        int i = 0;
        try {
            i = storage.KeyValueStore.getInt(context, "com.seldelix.weathernow.datawallv1", "atmos");
            if(i == -1) {
                storage.KeyValueStore.putInt(context, "com.seldelix.weathernow.datawallv1", "atmos", 1);
                i = 1;
            }
        } catch(Exception exception) { }
        return i;
    }
}
