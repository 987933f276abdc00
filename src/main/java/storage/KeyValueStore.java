/*
 * Static helpers that read and write single int and string values in a named, app-private
 * SharedPreferences file, opening the file on every call. Each write commits on its own, so
 * setting several keys means several disk writes.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in a named SharedPreferences file. A missing int reads -1 and a missing string
 * reads null; the settings getters use -1 to mean "not set yet".
 */
public class KeyValueStore {

    public static int getInt(Context context, String file, String key) {
        // A stored -1 cannot be told apart from a missing key.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1);
    }

    /**
     * Writes synchronously (commit), so a following read sees the value.
     */
    public static void putInt(Context context, String file, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Commits like putInt. With SharedPreferences a null value removes the key, so getString then
     * returns null.
     */
    public static void putString(Context context, String file, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }
}
