/*
 * Receives the result of the remote config fetch. On success it activates the fetched values and
 * starts the config version check; on failure it goes straight to the server version check.
 */
package com.seldelix.weathernow.update;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

final class FetchListener implements OnCompleteListener<Void> {
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            ada.log.Logger.log("need update fetch ok");
            // Activation has to happen before checkConfigVersion so that ConfigCheckTask reads the
            // new values.
            FirebaseRemoteConfig.getInstance().activateFetched();
            UpdateChecker.checkConfigVersion();
        } else {
            UpdateChecker.checkServerVersion();
            ada.log.Logger.log("need update fetch error");
        }
    }
}
