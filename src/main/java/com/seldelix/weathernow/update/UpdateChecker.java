/*
 * Entry points for the update check. fetchRemoteConfig starts a remote config fetch whose listener
 * leads to checkConfigVersion or checkServerVersion, and each of those runs its task on a new
 * thread; the static flag keeps those tasks from showing a second dialog.
 */
package com.seldelix.weathernow.update;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class UpdateChecker {
    /**
     * Set before an update dialog is shown and cleared by OpenStoreClickListener. While it is true,
     * both check tasks return without doing anything.
     */
    public static boolean dialogShown = false;
    /**
     * One listener instance is shared by every fetch.
     */
    static OnCompleteListener fetchListener = new FetchListener();

    /**
     * Each call starts a new thread, so repeated calls can run several checks at once.
     */
    public static void checkServerVersion() {
        (new Thread(new VersionFetchTask())).start();
    }

    public static void checkConfigVersion() {
        (new Thread(new ConfigCheckTask())).start();
    }

    public static void fetchRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        ada.log.Logger.log("need update fetch");
        // The argument is a cache expiry in seconds: values fetched less than an hour ago are
        // reused instead of being fetched again, and the listener runs either way.
        firebaseRemoteConfig.fetch(3600).addOnCompleteListener(fetchListener);
    }
}
