package com.seldelix.weathernow;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldelix.weathernow.standin.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part under Robolectric: starts the stand-in server, points the app at it, brings
 * RootActivity up as the launcher does (with window focus) and runs the main looper and the
 * app's background threads on.
 */
public final class AppHost {
    private static StandInServer server;

    private AppHost() {
    }

    /** The stand-in server of this JVM, started once on a free port. */
    public static synchronized StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(0).start();
            System.setProperty(AppConstants.SERVER_PROPERTY, server.base());
        }
        return server;
    }

    /** Launches RootActivity with window focus and lets its start-up run. */
    public static ActivityController<RootActivity> launch() throws IOException {
        server();
        // Robolectric's MediaPlayer has no media unless it is told the sounds' length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        controller.windowFocusChanged(true);
        run(40);
        return controller;
    }

    /** Runs the main looper on in 100 ms steps of its clock, letting other threads work between. */
    public static void run(int steps) {
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Runs the app on until the condition holds; false after about 60 s of looper time. */
    public static boolean runUntil(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            run(1);
        }
        return condition.getAsBoolean();
    }

    /** The visible texts under a view, in layout order, one per line. */
    public static String texts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            s.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
