/*
 * Tests the ongoing weather notification posted by WeatherNow_Service. It covers how the Settings
 * screen's switch and city row choose what it shows, how a resume or a boot broadcast restarts it,
 * and when it fetches new data instead of showing what is saved. Robolectric only records the
 * service starts the app asks for, so runServices builds and starts a service for each before the
 * notification is read. The helpers read notification id 1, inflate its view and work out the
 * temperature the unit setting should show.
 */
package com.seldelix.weathernow.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.DateFormatter;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ongoing notification of WeatherNow_Service, driven from the Settings screen, on
 * resume and by its broadcast receiver. The host part: every service start the app asks for is
 * run through Robolectric's service controller.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsSwitchAndCityRowStartAndStopTheNotification() throws Exception {
        // Saves Paris and London, then shuts the app so the next launch starts from the saved
        // cities.
        AppHost.launchWithCities("Paris", "London").pause().stop().destroy();
        ActivityController<RootActivity> app = AppHost.launch();
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_HOME));
        // London, city 1, needs a temperature before the notification can show one.
        assertTrue(AppHost.runUntil(() -> CityStore.loadCities(context).get(1).getTemperature() != null));
        RootActivity activity = app.get();
        AppHost.tab(activity, R.id.tabBarItem_Settings);
        assertTrue(AppHost.runUntil(() -> AppState.currentScreen == Screen.SCREEN_SETTINGS));
        Switch notificationSwitch = activity.findViewById(R.id.st_nwn_i1_tvr);
        assertFalse(notificationSwitch.isChecked());
        // At first the switch is off and no city is chosen.
        assertEquals("Not selected", text(activity.findViewById(R.id.st_nwn_i2_tvr)));

        // Switch on, then pick the city from the row's menu: the service shows it.
        notificationSwitch.performClick();
        assertTrue(notificationSwitch.isChecked());
        // Item 0 is "Not selected" and item i is saved city i-1, so item 2 picks London and stores
        // its id GB0001.
        assertEquals("[Not selected, Paris, London]", pick(activity, 2));
        assertEquals("London", text(activity.findViewById(R.id.st_nwn_i2_tvr)));
        assertEquals("GB0001", SettingsStore.getWidgetCityId(context));
        // The switch and menu only ask for the service; nothing is posted until it runs.
        runServices();
        View shown = shown();
        // Reloaded from the store, so the check uses the values the service read.
        WeatherData london = CityStore.loadCities(context).get(1);
        String temperature = temperature(london.getTemperature());
        assertEquals("London", text(shown.findViewById(R.id.textCityName)));
        assertEquals(london.getDescription(), text(shown.findViewById(R.id.textDiscription)));
        assertEquals(temperature, text(shown.findViewById(R.id.textTemperature)));
        assertNotNull(((ImageView) shown.findViewById(R.id.imageWeather)).getDrawable());
        Notification notification = notification();
        // Exactly these two flags: the notification is ongoing and is not removed when the user
        // clears notifications.
        assertEquals(Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR, notification.flags);
        // The small icon's resource name is the weather's icon prefix followed by the shown
        // temperature, such as "__sun_10" for sunny at 10.
        assertEquals(WeatherNow_Service.iconPrefixFor(london.getIconName()) + temperature, smallIcon());
        assertEquals(RootActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // "Not selected" in the menu removes it; another city brings it back.
        pick(activity, 0);
        // Choosing item 0 clears the city, and the next service run cancels notification 1.
        assertEquals("Not selected", text(activity.findViewById(R.id.st_nwn_i2_tvr)));
        runServices();
        assertNull(notification());
        pick(activity, 1);
        runServices();
        assertEquals("Paris", text(shown().findViewById(R.id.textCityName)));

        // Switch off: the city is forgotten and the notification goes.
        notificationSwitch.performClick();
        // Turning the switch off also clears the stored city id.
        assertEquals("Not selected", text(activity.findViewById(R.id.st_nwn_i2_tvr)));
        assertNull(SettingsStore.getWidgetCityId(context));
        runServices();
        assertNull(notification());
    }

    @Test
    public void serviceShowsFreshDataFetchesStaleDataAndIsRestartedOnResumeAndByItsReceiver() throws Exception {
        ActivityController<RootActivity> app = AppHost.launchWithCities("Paris");
        // Paused first, so the resume below is what starts the service.
        app.pause();
        // Unit 0 shows Celsius, which is what the temperature helper converts to.
        SettingsStore.setTemp(context, 0);
        SettingsStore.setWidgetCityId(context, "FR0001");
        // Updated now, so the saved data counts as fresh.
        saveParis("50", DateFormatter.getCurrentUnixTime());

        // On resume the app restarts the service: fresh data is shown (50 °F is 10 °C), not fetched.
        app.resume();
        runServices();
        // Extra steps give a fetch the chance to happen; the saved 50 still being there afterwards
        // shows that none did.
        AppHost.run(20);
        assertEquals("10", text(shown().findViewById(R.id.textTemperature)));
        assertEquals("__sun_10", smallIcon());
        assertEquals("50", CityStore.loadCities(context).get(0).getTemperature());

        // The receiver restarts it too; stale data is fetched, saved and shown.
        app.pause();
        // Moved 3600 back from now, which is old enough for the service to fetch anew.
        saveParis("50", DateFormatter.getCurrentUnixTime() - 3600);
        // The app stays paused, so the receiver is what starts the service; the step after it lets
        // the receiver run.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.run(1);
        runServices();
        // First the fetched temperature replaces the saved 50, then the notification shows it in
        // the current unit.
        assertTrue(AppHost.runUntil(() -> !"50".equals(CityStore.loadCities(context).get(0).getTemperature())));
        assertTrue(AppHost.runUntil(() -> temperature(CityStore.loadCities(context).get(0).getTemperature())
                .equals(text(shown().findViewById(R.id.textTemperature)))));

        // A chosen city that is no longer saved cancels the notification.
        SettingsStore.setWidgetCityId(context, "GB0001");
        // GB0001 is not saved in this test, which has only Paris; the service is started directly,
        // not through the app.
        NotificationStarter.startService();
        runServices();
        assertNull(notification());
        assertNull(SettingsStore.getWidgetCityId(context));
    }

    /** Saves Paris as sunny at the given temperature (°F), updated at the given time. */
    private void saveParis(String temperature, long updated) {
        ForecastList cities = CityStore.loadCities(context);
        HashMap<String, String> current = new HashMap<>();
        current.put("temperature", temperature);
        current.put("icon_name", "sunny");
        current.put("description", "Sunny");
        cities.get(0).setCurrent(current);
        cities.get(0).setLastUpdateCurrent("" + updated);
        CityStore.saveCities(context, cities);
    }

    /** Runs every service start the app asked for, as the system would. */
    private void runServices() {
        Intent intent;
        // Each recorded start intent gets its own service, which is created and given a start
        // command with flags 0 and start id 1; a start requested during the loop is picked up by
        // the same loop.
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            Robolectric.buildService(WeatherNow_Service.class, intent).create().startCommand(0, 1);
        }
        // Lets what the service posted to the main looper run before the notification is read.
        AppHost.run(1);
    }

    private Notification notification() {
        // The service posts under id 1; null when nothing is showing.
        return shadowOf((NotificationManager) context.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private String smallIcon() {
        return context.getResources().getResourceEntryName(notification().getSmallIcon().getResId());
    }

    /** The notification's own view, as the status bar shows it. */
    private View shown() {
        // Inflates the RemoteViews as the status bar would, so its text and image views can be
        // read.
        return notification().contentView.apply(context, null);
    }

    /** The temperature as the unit setting shows it, from the saved Fahrenheit value. */
    private String temperature(String fahrenheit) {
        float f = Float.parseFloat(fahrenheit);
        // Celsius when the unit setting is 0, rounded: 50 gives (50 - 32) * 5 / 9 = 10; otherwise
        // the Fahrenheit value rounded.
        return "" + (SettingsStore.getTemp(context) == 0 ? Math.round((f - 32) * 5 / 9) : Math.round(f));
    }

    /** Taps the notification-city row and picks an item of its menu; gives the items shown. */
    private static String pick(RootActivity activity, int item) {
        activity.findViewById(R.id.st_nwn_i2).performClick();
        // The labels are read from the dialog the row opened, before any item is clicked.
        ListView menu = ShadowAlertDialog.getLatestAlertDialog().getListView();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "[" : ", ").append(menu.getAdapter().getItem(i));
        }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return s.append(']').toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
