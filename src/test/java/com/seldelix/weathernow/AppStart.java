package com.seldelix.weathernow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: the README's start command. Brings the app up under Robolectric, its host here,
 * against the stand-in server, and prints the screen shown and what it shows. A first start
 * copies the city database and shows the splash; starts after it open Cities or Home.
 * -Dstart.runs=N starts it N times in a row (default 2), -Dstart.log=true prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.log")) {
            ShadowLog.stream = System.out;
        }
        System.out.println("stand-in server: " + AppHost.server().base());
        for (int i = 1; i <= Integer.getInteger("start.runs", 2); i++) {
            ActivityController<RootActivity> app = AppHost.launch();
            AppHost.run(50);
            System.out.println("== start " + i + ": " + AppState.currentScreen);
            System.out.print(AppHost.texts(app.get().findViewById(R.id.container)));
            app.pause().stop().destroy();
        }
    }
}
