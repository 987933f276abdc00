/*
 * A single test follows the app from process start: crash reporting is set up first, then the rate
 * prompt behaves differently for a launch with no installer set and for a launch after the
 * installer and the rate library's saved counters are changed. The test reads and writes the rate
 * library's SharedPreferences file directly to set up launch counts and an install date, and uses
 * ShadowDialog to find the prompt among the dialogs that were shown. It also checks which
 * subscription product the activity's billing asks for. The second launch depends on the first
 * being torn down and on the dialog record being reset between the launches.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The rate prompt, the subscription and crash reporting, from the app's start. The rate
 * library keeps its instance in a static, so this class has one test method.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void storeInstallCountsLaunchesAndShowsTheRatePromptWithBillingAndCrashReportingStarted() throws Exception {
        // Crash reporting started in WeatherApp.onCreate before the app logged anything.
        assertTrue(Fabric.isInitialized());
        // The first log from either tag must come from Fabric, which shows crash reporting logged
        // before the app's own tag. findFirst().get() fails if neither tag has logged.
        assertEquals("Fabric", ShadowLog.getLogs().stream()
                .filter(l -> l.tag.equals("Fabric") || l.tag.equals("WeatherNow")).findFirst().get().tag);

        // A developer install: no launch is counted, no prompt; the subscription asked, unpaid.
        ActivityController<RootActivity> app = AppHost.launch();
        // The dialog shown during the first launch is captured, and the test waits until it is
        // dismissed before reading any state.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppHost.runUntil(() -> !progress.isShowing()));
        SharedPreferences rate = app.get().getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // With no installer set, the rate library stores neither an install date nor a launch
        // count.
        assertEquals(Collections.emptyMap(), rate.getAll());
        assertEquals(Arrays.asList("com.seldelix.weathernow.sub.month"), app.get().billing.getRequestedProducts());
        assertFalse(app.get().billing.isSubscribed("com.seldelix.weathernow.sub.month"));
        // Full teardown, so the next launch creates a new RootActivity that reads the rate
        // preferences again.
        app.pause().stop().destroy();

        // A Google Play install, installed 8 days ago and launched 9 times: this 10th launch prompts.
        app.get().getPackageManager().setInstallerPackageName(app.get().getPackageName(), "com.android.vending");
        // 8 * 24 * 3600 * 1000L is 691,200,000 ms, or eight days. commit() writes synchronously,
        // so the next launch reads both values.
        rate.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)
                .putInt("android_rate_launch_times", 9).commit();
        // Reset so that the dialogs searched below are only those shown by the second launch.
        ShadowDialog.reset();
        app = AppHost.launch();
        // The launch raised the stored count from 9 to 10.
        assertEquals(10, rate.getInt("android_rate_launch_times", 0));
        // The prompt: no title, "rate" and "later" buttons, no "never" button.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEUTRAL) != null)
                .findFirst().get();
        assertTrue(prompt.isShowing());
        // The title is empty, and the negative button is GONE, so only the rate and later buttons
        // show.
        assertEquals("", shadowOf(prompt).getTitle().toString());
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.run(1);
        // The first message logged under RootActivity's class name is "-3", the value of
        // DialogInterface.BUTTON_NEUTRAL, which shows that the click reached the app's own
        // handler.
        assertEquals("-3", ShadowLog.getLogsForTag(RootActivity.class.getName()).get(0).msg);
    }
}
