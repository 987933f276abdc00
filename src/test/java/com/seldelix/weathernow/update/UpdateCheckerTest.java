/*
 * Runs the app as installed from Google Play and checks when the update check shows its dialog.
 * After two preparing launches the app rests on Home. Each pause and resume then runs a check,
 * which the test observes through the "need update" log lines and through the dialog fragment
 * found by its tag. The server's version changes between checks, and system properties redirect
 * the server address and supply Remote Config's "code"; both are restored before the test ends.
 */
package com.seldelix.weathernow.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The update check at start, on resume and on Home, with the version rules. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /** The app counts as installed from Google Play, whose store app is on the device. */
    private static void installedFromGooglePlay() {
        // Both the store's package and this app's installer name are set, matching a real install
        // from Google Play.
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    private static long logged(String message) {
        // Counts log entries under the app's tag whose message matches exactly, so the waits below
        // can require a line to appear a given number of times.
        return ShadowLog.getLogsForTag("WeatherNow").stream().filter(l -> l.msg.equals(message)).count();
    }

    private static DialogFragment updateDialog(RootActivity activity) {
        // Null means no fragment with this tag was ever added, so no update dialog.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("xxx");
    }

    @Test
    public void newerVersionShowsTheUpdateDialogOnHomeWhoseButtonOpensTheStorePage() throws Exception {
        installedFromGooglePlay();
        ActivityController<RootActivity> app = AppHost.launch();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
        // The first launch prepares data behind a progress dialog; the second lands on Cities to
        // add Paris; the third, with a city saved, opens on Home.
        app.pause().stop().destroy();
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_CITIES));
        AppHost.addCities("Paris");
        app.pause().stop().destroy();
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        // Lets start-up work run on before the logs are cleared, so the lines counted below belong
        // to the resume alone.
        AppHost.run(20);
        RootActivity activity = app.get();

        // Remote Config has no "code", so the version server is asked: the same version, no dialog.
        ShadowLog.clear();
        app.pause().resume();
        // Both lines must appear: the one ending in 0 is logged while Remote Config has no code,
        // and the one ending in 71 carries the server's answer, equal to the installed version, so
        // no dialog.
        assertTrue(AppHost.runUntil(() -> logged("need update from 71 to 0") >= 1 && logged("need update from 71 to 71") >= 1));
        AppHost.run(5);
        assertNull(updateDialog(activity));

        // No version in the server's answer (not found): no dialog.
        String base = AppHost.server().base();
        // A path on the same server that answers not found; the property is set back right after
        // the wait so that later checks reach the real server.
        System.setProperty(AppConstants.SERVER_PROPERTY, base + "/gone");
        ShadowLog.clear();
        app.pause().resume();
        // Two lines ending in 0 are awaited, one more than in the first check, since the server's
        // answer now carries no version either.
        assertTrue(AppHost.runUntil(() -> logged("need update from 71 to 0") >= 2));
        System.setProperty(AppConstants.SERVER_PROPERTY, base);
        AppHost.run(5);
        assertNull(updateDialog(activity));

        // A version that is no whole number counts as none: no dialog, and the check ends.
        AppHost.server().setVersion("7.2");
        // 7.2 is not a whole number, so it logs 0 as a missing version does.
        ShadowLog.clear();
        app.pause().resume();
        assertTrue(AppHost.runUntil(() -> logged("need update from 71 to 0") >= 2));
        AppHost.run(5);
        assertNull(updateDialog(activity));

        // A higher version: the update dialog, whose button opens the app's Google Play page.
        AppHost.server().setVersion(72);
        app.pause().resume();
        // Both the fragment and its dialog must exist before the dialog can be read; waiting on
        // the fragment alone could read a null dialog.
        assertTrue(AppHost.runUntil(() -> updateDialog(activity) != null && updateDialog(activity).getDialog() != null));
        AlertDialog dialog = (AlertDialog) updateDialog(activity).getDialog();
        assertEquals(activity.getString(R.string.alerty_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the button's work reach startActivity before the started intent is read.
        AppHost.run(1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.weathernowapp.weathernow", store.getDataString());
        // Destroyed so the next launch is a fresh start that reads Remote Config again.
        app.pause().stop().destroy();

        // Remote Config's "code" above 71 shows the dialog on Home while the server says 71.
        AppHost.server().setVersion(71);
        // Remote Config's code given as 72 through a system property, above the installed 71,
        // while the server still says 71.
        System.setProperty(FirebaseRemoteConfig.PROPERTY_PREFIX + "code", "72");
        ShadowLog.clear();
        app = AppHost.launch();
        RootActivity again = app.get();
        assertTrue(AppHost.runUntil(() -> updateDialog(again) != null && updateDialog(again).getDialog() != null));
        // No line ending in 71 means the server's answer was not used, and the line ending in 72
        // shows the Remote Config value decided.
        assertEquals(0, logged("need update from 71 to 71"));
        assertTrue(logged("need update from 71 to 72") > 0);
        // Cleared so the value cannot leak into later tests in the same process.
        System.clearProperty(FirebaseRemoteConfig.PROPERTY_PREFIX + "code");
    }
}
