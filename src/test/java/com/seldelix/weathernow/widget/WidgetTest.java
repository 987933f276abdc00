/*
 * Hosts the four widget sizes as a launcher would and checks configuration, drawing, redraw
 * triggers and cleanup. Widgets are bound through ShadowAppWidgetManager, configured by running
 * their configuration activities with the widget id, and read back as the Bitmap on each widget's
 * ImageView. A redraw is detected by Bitmap identity, since a new drawing sets a new object. The
 * broadcast helper rewrites each stored widget's last-redraw stamp before sending an intent, which
 * lets the tests step past the 30 s throttle. The server's hold and release let a first drawing be
 * captured before a fetch replaces it.
 */
package com.seldelix.weathernow.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.seldelix.weathernow.AppHost;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.prefs.WidgetStore;
import com.seldelix.weathernow.utils.DateFormatter;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The four home-screen widgets as a launcher hosts them. ShadowAppWidgetManager
 * binds the ids and calls the providers; the configuration screens run as the launcher starts
 * them; the cities come from the app's own store.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    /**
     * Row i pairs the provider of one size with its configuration activity, and LAYOUTS[i] is the
     * same size's layout; index 0, the 1_1 widget, is the one the time tick does not redraw.
     */
    private static final Class<?>[][] SIZES = {
        {MyWidget_1_1.class, MyWidgetConfig_1_1.class}, {MyWidget_2_1.class, MyWidgetConfig_2_1.class},
        {MyWidget_4_1.class, MyWidgetConfig_4_1.class}, {MyWidget_4_2.class, MyWidgetConfig_4_2.class}};
    private static final int[] LAYOUTS = {R.layout.widget_1_1, R.layout.widget_2_1, R.layout.widget_4_1, R.layout.widget_4_2};

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(context));

    @Test
    public void configureScreenChoosesCityAndAlphaAndApplyStoresTheWidget() throws Exception {
        // Launched with no city names, so the first configuration screen finds no saved city.
        AppHost.launchWithCities();
        // No saved city: the screen stays empty and Apply leaves the result cancelled.
        int id = launcher.createWidget(MyWidget_1_1.class, R.layout.widget_1_1);
        Activity config = configure(MyWidgetConfig_1_1.class, id);
        assertEquals("", text(config, R.id.wdg_city_name));
        config.findViewById(R.id.buttonApply).performClick();
        // With nothing to choose, Apply must neither report success nor store a record for the id.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        assertNull(WidgetStore.findWidget(context, "" + id));

        AppHost.addCities("Paris", "London");
        for (int i = 0; i < SIZES.length; i++) {
            // Each size gets a fresh id and configuration screen; Paris, the first saved city, is
            // preselected.
            id = launcher.createWidget(provider(i), LAYOUTS[i]);
            config = configure(SIZES[i][1], id);
            assertEquals("Paris", text(config, R.id.wdg_city_name));
            ImageView preview = config.findViewById(R.id.wdg_fon_image);
            Bitmap shown = bitmap(preview);
            assertNotNull(shown);

            // The city row opens the list of both saved cities; position 1 is London, the second
            // one added.
            config.findViewById(R.id.wdg_city_root).performClick();
            ListView chooser = config.findViewById(R.id.widget_listview);
            assertEquals(View.VISIBLE, chooser.getVisibility());
            assertEquals(2, chooser.getAdapter().getCount());
            chooser.performItemClick(null, 1, 1);
            assertEquals("London", text(config, R.id.wdg_city_name));
            assertEquals(View.GONE, chooser.getVisibility());
            // The first argument is evaluated before the assignment, so the old preview is
            // compared with the new one and the new one is kept for the next check.
            assertNotSame(shown, shown = bitmap(preview));

            ((SeekBar) config.findViewById(R.id.wdg_fon_seek)).setProgress(200);
            // Progress 200 is the alpha later stored as "200"; changing it must draw yet another
            // preview.
            assertNotSame(shown, bitmap(preview));

            config.findViewById(R.id.buttonApply).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
            assertEquals(id, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
            // Apply returns the widget id with RESULT_OK, which a launcher needs to keep the
            // widget, and finishes the screen.
            assertTrue(config.isFinishing());
            WidgetStore stored = WidgetStore.findWidget(context, "" + id);
            assertEquals("GB0001", stored.get("widget_city"));
            assertEquals("200", stored.get("widget_alpha"));
            // The style comes from the provider's class name: "MyWidget_" is 9 characters, so
            // MyWidget_4_2 gives widget_style_4_2.
            assertEquals("widget_style_" + provider(i).getSimpleName().substring(9), stored.get("widget_style"));
            // Applying also draws the widget itself, not only the preview.
            assertNotNull(bitmap(id));
        }
    }

    @Test
    public void widgetsDrawFetchRedrawOnTheirBroadcastsOpenTheAppAndForgetDeletedIds() throws Exception {
        AppHost.launchWithCities("Paris");
        // Paris is stored without weather before any widget exists, so the fetch below is what
        // fills it.
        assertNull(paris().getTemperature());
        // The stored city has no weather yet: each widget draws it, fetches it, saves it and
        // draws it again.
        int[] ids = placeAndFetch(0, 1, 2, 3);
        assertNotNull(paris().getTemperature());
        for (int id : ids) {
            // Cleared so that each click's started activity is read on its own.
            shadowOf(context).clearNextStartedActivities();
            launcher.getViewFor(id).performClick();
            assertEquals(RootActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        }

        boolean[] all = {true, true, true, true};
        // The app's own "need" action redraws every size once its stamp is 30 s old.
        assertArrayEquals(all, redrawAfter(ids, "com.android.weathernow.need"));
        assertArrayEquals(all, redrawAfter(ids, Intent.ACTION_USER_PRESENT));
        assertArrayEquals(all, redrawAfter(ids, "com.android.weathernow.celsius"));
        // MyWidget_Broadcast turns the system's time change into the app's "need".
        assertArrayEquals(all, redrawAfter(ids, Intent.ACTION_TIME_CHANGED));
        // The time tick reaches the receivers the larger widgets registered when enabled.
        assertArrayEquals(new boolean[] {false, true, true, true}, redrawAfter(ids, Intent.ACTION_TIME_TICK));
        // One such receiver for each of those sizes, however many updates came.
        assertEquals(3, tickReceivers());

        // Deleting a widget drops its record; the others keep theirs and are still redrawn.
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(context, MyWidget_2_1.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[1]));
        // ids[1] is the 2_1 widget and the delete is addressed to MyWidget_2_1 alone; running the
        // loop lets its receiver finish before the store is read.
        AppHost.run(1);
        assertNull(WidgetStore.findWidget(context, "" + ids[1]));
        // Four placed, one deleted.
        assertEquals(3, WidgetStore.getWidgetIds(context).size());
        boolean[] allButDeleted = {true, false, true, true};
        // The deleted id stays false: nothing redraws it once its record is gone.
        assertArrayEquals(allButDeleted, redrawAfter(ids, "com.android.weathernow.need"));

        // The city removed in the app: the widgets draw their error text instead (not read here).
        AppState.savedCities.remove(0);
        // Persists the shortened city list, so the widgets' next draw no longer finds Paris in the
        // store.
        AppState.saveState(null);
        assertArrayEquals(allButDeleted, redrawAfter(ids, "com.android.weathernow.need"));

        // The last widget of a size gone, its time-tick receiver goes too.
        for (int i = 1; i < SIZES.length; i++) {
            // Disabled goes to sizes 1 to 3, the ones that registered tick receivers; size 0 never
            // had one.
            context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(context, provider(i)));
        }
        AppHost.run(1);
        assertEquals(0, tickReceivers());
    }

    @Test
    public void widgetsWithARecordButNoSavedCitiesDrawTheirErrorCard() {
        int[] ids = new int[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            ids[i] = launcher.createWidget(provider(i), LAYOUTS[i]);
            // No app launch here: each widget gets a record naming a city, alpha and style as the
            // configuration screen stores them, while the city store stays empty.
            WidgetStore.storeWidget(context, "" + ids[i], "GB0001", "200", "widget_style_" + provider(i).getSimpleName().substring(9), "0", null);
        }
        // Confirms the precondition: the city store returns null, not an empty list.
        assertNull(CityStore.loadCities(context));
        // Age 30 passes the throttle, so every widget must draw something even with no city to
        // show.
        broadcast("com.android.weathernow.need", 30);
        for (int id : ids) {
            assertNotNull(bitmap(id));
        }
    }

    @Test
    public void redrawThrottleFreshOrStaleFetchAndTemperatureUnit() throws Exception {
        AppHost.launchWithCities("Paris");
        // Index 1 places a single 2_1 widget, already fetched and redrawn.
        int id = placeAndFetch(1)[0];
        String fetched = paris().getLastUpdateCurrent();

        // At most one redraw per 30 s: the stamp of the last one decides.
        Bitmap drawn = bitmap(id);
        // Ages 0 and 25 are under 30 s, so the same Bitmap object stays; at 30 the limit is
        // reached and a new one is drawn.
        broadcast("com.android.weathernow.need", 0);
        assertSame(drawn, bitmap(id));
        broadcast("com.android.weathernow.need", 25);
        assertSame(drawn, bitmap(id));
        broadcast("com.android.weathernow.need", 30);
        assertNotSame(drawn, drawn = bitmap(id));

        // Fresh data is only drawn; stale data is fetched again, saved and drawn.
        AppHost.run(20);
        assertSame(drawn, bitmap(id));
        assertEquals(fetched, paris().getLastUpdateCurrent());
        // An update an hour old counts as stale, and 200 °F marks the stale value so the refetch
        // can be seen replacing it.
        saveStale("200");
        // The answer is held until the stale drawing is taken, or a quick fetch could come first.
        AppHost.server().hold();
        broadcast("com.android.weathernow.need", 30);
        Bitmap stale = bitmap(id);
        AppHost.server().release();
        // Waits for the drawing that follows the fetch; the stored temperature must then differ
        // from the marker.
        assertTrue(AppHost.runUntil(() -> bitmap(id) != stale));
        assertNotEquals("200", paris().getTemperature());

        // A server notice instead of weather is kept with the widget until weather comes again.
        AppHost.server().setMessage("Please update");
        saveStale("200");
        broadcast("com.android.weathernow.need", 30);
        // The fetch finishes after the broadcast returns, so the wait is needed before the message
        // shows in the widget's record.
        assertTrue(AppHost.runUntil(() -> "Please update".equals(WidgetStore.findWidget(context, "" + id).get("widget_message"))));
        AppHost.server().setMessage(null);
        // With the notice gone, the next fetch brings weather and the stored message is removed.
        broadcast("com.android.weathernow.need", 30);
        assertTrue(AppHost.runUntil(() -> WidgetStore.findWidget(context, "" + id).get("widget_message") == null));

        // The unit setting decides the drawn temperature: Fahrenheit as sent, or Celsius.
        WeatherData city = paris();
        int fahrenheit = Integer.parseInt(city.getTemperature());
        // Setting 1 shows the temperature as sent in Fahrenheit; setting 0 converts, e.g. 50 °F
        // gives (50 - 32) * 5 / 9 = 10, and 75 °F gives 23.9, rounded to 24.
        SettingsStore.setTemp(context, 1);
        assertEquals("" + fahrenheit, WidgetFormatter.getTemperatureText(context, city));
        SettingsStore.setTemp(context, 0);
        assertEquals("" + Math.round((fahrenheit - 32) * 5 / 9f), WidgetFormatter.getTemperatureText(context, city));
    }

    /** Saves Paris as last updated an hour ago, at the given temperature (°F). */
    @SuppressWarnings("unchecked")
    private void saveStale(String temperature) {
        // The whole list is loaded, Paris edited in place and the list saved back; the current
        // block is read as a map of strings.
        ForecastList cities = CityStore.loadCities(context);
        cities.get(0).setLastUpdateCurrent("" + (DateFormatter.getCurrentUnixTime() - 3600));
        ((Map<String, String>) cities.get(0).get("current")).put("temperature", temperature);
        CityStore.saveCities(context, cities);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends AppWidgetProvider> provider(int size) {
        // The cast is unchecked because SIZES holds plain classes; column 0 always holds a
        // provider.
        return (Class<? extends AppWidgetProvider>) SIZES[size][0];
    }

    @SuppressWarnings("unchecked")
    private Activity configure(Class<?> screen, int id) {
        // The widget id extra is what a launcher puts on the configuration intent; setup takes the
        // activity through create, start and resume, so its views are ready.
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
    }

    /** The launcher adds a widget of the given size and its configuration screen applies it. */
    private int place(int size) {
        int id = launcher.createWidget(provider(size), LAYOUTS[size]);
        // Applying at once with the preselected city and default alpha stores the widget record
        // and starts its first draw.
        configure(SIZES[size][1], id).findViewById(R.id.buttonApply).performClick();
        return id;
    }

    /**
     * Places widgets of the given sizes while the server holds its answers, then lets their
     * fetches through and waits until each widget has been drawn again.
     */
    private int[] placeAndFetch(int... sizes) throws Exception {
        // Held so each widget's first drawing, of the city without weather, can be taken before
        // any fetch answer replaces it.
        AppHost.server().hold();
        int[] ids = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            ids[i] = place(sizes[i]);
        }
        Bitmap[] drawn = bitmaps(ids);
        AppHost.server().release();
        boolean[] all = new boolean[ids.length];
        Arrays.fill(all, true);
        // Done only when every widget shows a bitmap other than its first.
        assertTrue(AppHost.runUntil(() -> Arrays.equals(all, redrawn(ids, drawn))));
        return ids;
    }

    /** Sends a broadcast once each widget's last redraw is the given number of seconds old. */
    private void broadcast(String action, int age) {
        for (String id : WidgetStore.getWidgetIds(context)) {
            WidgetStore widget = WidgetStore.findWidget(context, id);
            // The stamp is now minus age in Unix seconds, e.g. age 30 at time 1000 stores 970, so
            // the widget's throttle sees a redraw 30 s old.
            widget.put("widget_time", "" + (DateFormatter.getCurrentUnixTime() - age));
            WidgetStore.saveWidget(context, widget);
        }
        context.sendBroadcast(new Intent(action));
        // Gives the broadcast's receivers time to run before callers read the bitmaps.
        AppHost.run(2);
    }

    /** Which widgets a broadcast redraws once their last redraw is 30 s old. */
    private boolean[] redrawAfter(int[] ids, String action) {
        Bitmap[] before = bitmaps(ids);
        broadcast(action, 30);
        return redrawn(ids, before);
    }

    private boolean[] redrawn(int[] ids, Bitmap[] before) {
        boolean[] redrawn = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Identity rather than content: the same object means no redraw, and a view with no
            // bitmap counts as not redrawn.
            redrawn[i] = bitmap(ids[i]) != null && bitmap(ids[i]) != before[i];
        }
        return redrawn;
    }

    /** The time-tick receivers the widgets registered. */
    private long tickReceivers() {
        // Counted from the application's registered receivers; the package check keeps only
        // receivers from the widget package, which the test and the providers share.
        return shadowOf(context).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_TIME_TICK)
                        && r.getBroadcastReceiver().getClass().getPackage() == WidgetTest.class.getPackage()).count();
    }

    private Bitmap[] bitmaps(int[] ids) {
        return Arrays.stream(ids).mapToObj(this::bitmap).toArray(Bitmap[]::new);
    }

    private Bitmap bitmap(int id) {
        return bitmap((ImageView) launcher.getViewFor(id));
    }

    private static Bitmap bitmap(ImageView view) {
        // Null when the view has no drawable or one that is not a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Paris as the app's store holds it. */
    private WeatherData paris() {
        // Reloaded on every call, so it reflects whatever the widgets' fetches last saved.
        return CityStore.loadCities(context).get(0);
    }
}
