/*
 * Launches RootActivity three times in one test on shared app state and checks what each start
 * shows. The first start prepares the database behind a progress dialog and stops on the splash.
 * The second, with no saved city, moves to the city list. The third, after one city is added
 * through QueueManager, opens Home on it. Each launch is torn down with pause, stop and destroy
 * before the next, so anything checked later must survive that cycle.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;

import com.seldelix.weathernow.gamedata.QueueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start, first and later, through RootActivity as the manifest starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartPreparesDataAndShowsSplashLaterStartsOpenCitiesOrHome() throws Exception {
        ActivityController<RootActivity> app = AppHost.launch();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Preparing data…", shadowOf(progress).getMessage().toString());
        // Waits for the splash button to receive its click listener, rather than running a fixed
        // number of steps.
        assertTrue(AppHost.runUntil(() -> shadowOf(RootLayout.actionButton).getOnClickListener() != null));
        assertTrue(AppState.database.databaseExists());
        assertEquals(1f, RootLayout.background.getAlpha(), 0f);
        assertEquals(Screen.SCREEN_RUN, AppState.currentScreen);
        app.pause().stop().destroy();

        // No city yet: the city list opens and the splash fades out.
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> RootLayout.runRoot.getParent() == null));
        assertEquals(Screen.SCREEN_CITIES, AppState.currentScreen);

        // addItem returns 1 here, the new count of saved cities, and the third start opens that
        // city.
        assertEquals(1, QueueManager.addItem(AppHost.find("Paris")));
        app.pause().stop().destroy();

        // A saved city: Home opens on it.
        app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        assertEquals(View.VISIBLE, app.get().findViewById(R.id.screen_home).getVisibility());
        assertTrue(AppHost.texts(app.get().findViewById(R.id.bar_info)).contains("Paris"));
    }
}
