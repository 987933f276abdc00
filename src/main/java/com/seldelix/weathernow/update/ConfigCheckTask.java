/*
 * Runs on its own thread after remote config has been fetched and activated, and compares the
 * remote "code" value with this build's version code. When the remote value is higher and no
 * update dialog is up, it shows the dialog on the home screen; when it isn't higher, it falls back
 * to the server version check.
 */
package com.seldelix.weathernow.update;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.BuildConfig;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class ConfigCheckTask implements Runnable {
    public void run() {
        if (!UpdateChecker.dialogShown) {
            UpdateDialog dialog = new UpdateDialog();
            long currentVersion = BuildConfig.VERSION_CODE;
            long targetVersion = FirebaseRemoteConfig.getInstance().getLong("code");
            ada.log.Logger.log("need update from " + currentVersion + " to " + targetVersion);
            if (currentVersion < targetVersion) {
                // A newly created dialog starts with showing false, so this sets the flag from
                // that instance.
                UpdateChecker.dialogShown = dialog.showing;
                // No dialog appears unless the app is on the home screen and an activity exists;
                // the flag then stays false, so a later check can try again.
                if ((!UpdateChecker.dialogShown) && (AppState.currentScreen == Screen.SCREEN_HOME) && (WeatherApp.getActivity() != null)) {
                    UpdateChecker.dialogShown = true;
                    dialog.show(WeatherApp.getActivity().getFragmentManager(), "xxx");
                }
            } else {
                // An equal or lower remote code still hands over to the HTTP version check.
                UpdateChecker.checkServerVersion();
            }
        }
    }
}
