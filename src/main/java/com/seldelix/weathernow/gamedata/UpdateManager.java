/*
 * Queues weather fetch tasks and starts each on its own thread, with the pending and running lists
 * shared under the class lock. enqueue adds to the pending list and may start the next task. A
 * task reports back through cancelTask or completeTask, which drop it from the running list and
 * start the next pending one. Once both lists are empty, processQueue finishes the round: update
 * text, sound, saved state, widget service and a broadcast. A completion that arrives while
 * parsing is under way clears both queues instead.
 */
package com.seldelix.weathernow.gamedata;

import weather.Info.InfoLib;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.notification.NotificationStarter;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenSettings;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.SoundPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

public class UpdateManager {

    /**
     * Tasks whose threads were started from the queue; processQueue is the only place that removes
     * them.
     */
    static CopyOnWriteArrayList<WeatherFetchTask> runningTasks = new CopyOnWriteArrayList<>();

    /**
     * Tasks waiting for a thread. They are taken from index 0, so they start in the order they
     * were added.
     */
    static CopyOnWriteArrayList<WeatherFetchTask> pendingTasks = new CopyOnWriteArrayList<>();

    /**
     * Update types match case-insensitively, so "abc" and "ABC" count as the same queued request.
     */
    public static synchronized boolean isQueued(String updateType) {
        for (WeatherFetchTask runningTask : runningTasks) {
            if (updateType.equalsIgnoreCase(runningTask.updateType))
                return true;
        }

        for (WeatherFetchTask pendingTask : pendingTasks) {
            if (updateType.equalsIgnoreCase(pendingTask.updateType))
                return true;
        }

        return false;
    }

    public static synchronized void enqueue(final WeatherFetchTask task) {
        pendingTasks.add(task);

        // Each processQueue call starts at most one task. With ten or more running, the new task
        // waits until a completion or cancel pulls it.
        if (runningTasks.size() < 10) {
            processQueue(0, null, null);
        }
    }

    /**
     * what selects the outcome: 1 is cancelled, 2 is completed while parsing, 3 is completed, and
     * 0 only starts the next task. For 1 to 3, nothing is removed unless both the task and the
     * message are non-null.
     */
    private static synchronized void processQueue(final int what, WeatherFetchTask completeTask, String message) {
        if (what == 1 && completeTask != null && message != null) {
            //Cancelled
            runningTasks.remove(completeTask);
        }
        if (what == 2 && completeTask != null && message != null) {
            // Empties both queues, so pending tasks are never started and the all-complete branch
            // below runs in this same call.
            runningTasks.removeAll(runningTasks);
            pendingTasks.removeAll(pendingTasks);
            ScreenCities.loadCity(completeTask.updateType);
        }

        if (what == 3 && completeTask != null && message != null) {
            //Completed
            runningTasks.remove(completeTask);
        }

        // Starts only one task per call; each later completion or cancel starts the following one.
        if (!pendingTasks.isEmpty()) {
            Update.setUpdateTextProgress(true);
            WeatherFetchTask nextTask = pendingTasks.get(0);
            pendingTasks.remove(0);
            runningTasks.add(nextTask);
            final Thread fetchThread = new Thread(nextTask);
            fetchThread.start();
        } else if (pendingTasks.isEmpty() && runningTasks.isEmpty()) {
            //All Complete
            Update.updateBarText();
            SoundPlayer.playUpdateDone();
            Update.setUpdateTextProgress(false);

            AppState.saveState(null);

            AppState.saveState(null);

            // The notification service starts only when the finishing message ends with the widget
            // city id.
            String widgetCityId = SettingsStore.getWidgetCityId(WeatherApp.getActivity());
            if (widgetCityId != null) {
                if (message.endsWith(widgetCityId)) {
                    NotificationStarter.startService();
                }
            }

            ScreenSettings.sendNeedBroadcast();
        }
    }

    /**
     * The task runs on a new thread without entering either list, so isQueued does not report it.
     */
    public static synchronized void startNow(WeatherFetchTask task, String msg) {
        final Thread weatherFetchThread = new Thread(task);
        weatherFetchThread.start();
    }

    public static synchronized void cancelTask(WeatherFetchTask task, String message) {
        processQueue(1, task, message);
    }

    public static synchronized void completeTask(WeatherFetchTask task, String message) {
        // While WeatherResponseParser.parsing is set, any completion clears the whole queue and
        // reloads the city. Otherwise the screen refreshes below run before the task leaves the
        // running list.
        if (WeatherResponseParser.parsing) {
            processQueue(2, task, message);
        } else {
            if (message.startsWith(InfoLib.UPDATE_DETAILED))
                if (AppState.currentScreen == Screen.SCREEN_CITIES)
                    ScreenCities.loadCity(task.updateType);

            // Matching uses endsWith, so an update type that carries a prefix before the current
            // city id still matches.
            if (message.startsWith(InfoLib.UPDATE_DETAILED)
                    && AppState.currentScreen == Screen.SCREEN_HOME
                    && task.updateType.endsWith(ForecastList.getCurrent().getCityId())) {
                WeatherApp.getActivity().runOnUiThread(new HomeRefreshTask());
            }

            // Unlike the home refresh, this runs for any message prefix; ForecastRefreshTask then
            // chooses what to reload by prefix.
            if (AppState.currentScreen == Screen.SCREEN_FORECAST
                    && task.updateType.endsWith(ForecastList.getCurrent().getCityId())) {
                WeatherApp.getActivity().runOnUiThread(new ForecastRefreshTask(message));
            }

            processQueue(3, task, message);
        }
    }
}
