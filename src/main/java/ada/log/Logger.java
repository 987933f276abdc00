/*
 * A thin static front over android.util.Log that fixes the tag, so every message can be filtered
 * under one name.
 */
package ada.log;

import android.util.Log;

/** The app's log: every message goes to android.util.Log under one tag. */
public final class Logger {
    private static final String TAG = "WeatherNow";

    /**
     * The class has only static methods and is never instantiated.
     */
    private Logger() {
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    /**
     * log is the same as debug, and its Throwable overload also logs at debug level; logError and
     * logException log at error level, like error.
     */
    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message, Throwable error) {
        Log.d(TAG, message, error);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logException(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
