/*
 * Keeps one activity and one pending success/failure pair in static fields. init stores the
 * activity. requestPermissionAndExecuteLocation either runs an action at once, or stores both
 * actions and asks the system for permission. onPermissionsResult, fed by the activity's
 * permission callback, then picks one of the pair and runs it.
 */
package ada.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Runtime location permission: asks for it when needed and runs the pending success or failure
 * action when the answer comes back through the activity.
 */
public final class LocationAvailability {
    private static final int REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private static Activity activity;
    private static Runnable pendingSuccess;
    private static Runnable pendingFailure;

    private LocationAvailability() {
    }

    public static void init(Activity owner) {
        activity = owner;
    }

    /** True when the activity is known and holds the location permission. */
    public static boolean isAvailable() {
        // Only fine location counts; coarse location alone reads as unavailable.
        return activity != null
                && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionAndExecuteLocation(Runnable onSuccess, Runnable onFailure) {
        if (isAvailable()) {
            onSuccess.run();
        } else if (activity == null) {
            onFailure.run();
        } else {
            pendingSuccess = onSuccess;
            pendingFailure = onFailure;
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
        }
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers with other request codes, and answers that arrive with nothing pending, are
        // ignored.
        if (requestCode != REQUEST_CODE || pendingSuccess == null) {
            return;
        }
        // The first result belongs to fine location; an empty array, as happens when the request
        // is cancelled, runs failure.
        Runnable next = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ? pendingSuccess : pendingFailure;
        // The pair is cleared before the action runs, so that action may start a new request.
        pendingSuccess = null;
        pendingFailure = null;
        next.run();
    }
}
