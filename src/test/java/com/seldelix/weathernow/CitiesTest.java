/*
 * Robolectric tests of the Cities list and of Search by typed name, by voice and by GPS, each
 * driving a RootActivity built by ScreenSteps.start through tab switches, clicks and drags. After
 * each action the tests advance the app with AppHost.run or poll with AppHost.runUntil, then check
 * the view tree and the static state the app shares: AppState.savedCities, AppState.currentScreen,
 * QueueManager's index and what CityStore has saved. The private helpers read list rows and search
 * results from the views, and type() uses AppState.currentScreen to decide whether Search must be
 * opened first. Tests that hold the StandInServer release it in a finally block so later waits can
 * finish.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.lists.citys.MyCitysList;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Cities list and Search, by name, by voice and by GPS. */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    /**
     * Casts without checking, so an id that resolves to a non-TextView view fails with a
     * ClassCastException rather than a failed assertion.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Keeps list order, so comparing against List.of also checks the order of the cities, not just
     * which ones are present.
     */
    private static List<String> names(List<WeatherData> cities) {
        List<String> names = new ArrayList<>();
        cities.forEach(c -> names.add(c.getName()));
        return names;
    }

    /** The rows of the city list, as "name country" lines. */
    private static List<String> rows(RootActivity activity) {
        // A child with no all_table_city view is skipped rather than failing, so a list with no
        // city rows gives an empty result, as the test expects after the last city is deleted.
        List<String> rows = new ArrayList<>();
        ViewGroup list = activity.findViewById(R.id.mycityslist);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.all_table_city);
            if (row != null) {
                rows.add(text(row) + " " + text(list.getChildAt(i).findViewById(R.id.all_table_country)));
            }
        }
        return rows;
    }

    /**
     * Child 0 of the list is not a city row, so city index 0 is child 1. For example, with London
     * and Manchester saved, row(a, 1) is child 2, the Manchester row.
     */
    private static View row(RootActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(R.id.mycityslist)).getChildAt(index + 1);
    }

    /**
     * When the delete button is slid out this is minus dim_city_delete_button_e, which puts the
     * button past the row's right edge. When the buttons are slid in for editing it is 0.
     */
    private static int deleteMargin(View row) {
        return ((LinearLayout.LayoutParams) row.findViewById(R.id.all_table_delete_button).getLayoutParams()).rightMargin;
    }

    /**
     * Callers check getChildCount for rows that have been laid out, but check getCount for the
     * adapter's own size.
     */
    private static ListView results(RootActivity activity) {
        return activity.findViewById(R.id.searchListView);
    }

    /** Types into the search bar's field, opening Search first when it is not open. */
    private static void type(RootActivity activity, String text) {
        // Clicking the field again while Search is already open is skipped. Five steps let the
        // screen switch finish before text is set.
        if (AppState.currentScreen != Screen.SCREEN_SEARCH) {
            activity.findViewById(R.id.cities_et).performClick();
            AppHost.run(5);
        }
        ((EditText) activity.findViewById(R.id.cities_et)).setText(text);
        AppHost.run(3);
    }

    /**
     * Reads the most recently created alert dialog. If no dialog has been shown,
     * getLatestAlertDialog gives null and this call fails.
     */
    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void listShowsEachCityWithSpinnersWhileItsWeatherComesAndATapOpensItOnHome() throws Exception {
        // London is the only saved city, so Home opens on it with its weather already fetched.
        RootActivity a = ScreenSteps.start("London").get();
        AppHost.tab(a, R.id.tabBarItem_Cities);
        AppHost.run(5);
        StandInServer server = AppHost.server();
        // Holding the server keeps Manchester's weather request unanswered, so the loading state
        // can be checked. The release in finally runs even if an assertion fails.
        server.hold();
        try {
            type(a, "Manchester");
            assertTrue(AppHost.runUntil(() -> results(a).getChildCount() == 1));
            results(a).getChildAt(0).findViewById(R.id.search_table_item_button_add).performClick();
            assertTrue(AppHost.runUntil(() -> rows(a).size() == 2));
            // Manchester's weather is on its way: its row and the list header spin.
            assertEquals(List.of("London United Kingdom", "Manchester United Kingdom"), rows(a));
            // London's weather arrived before the hold, so only the new row shows its spinners.
            assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.all_table_temperature_progress_bar).getVisibility());
            assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.all_table_temperature_progress_bar).getVisibility());
            assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.all_table_weather_progress_bar).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.barTextProgressBar).getVisibility());
            assertEquals("Updating…", text(a.findViewById(R.id.bgUpdateText)));
        } finally {
            server.release();
        }
        // Once the server is released, the test waits until every city has its current and 15-day
        // weather and the update text has stopped.
        assertTrue(AppHost.runUntil(ScreenSteps::weatherIn));
        AppHost.run(2);
        View manchester = row(a, 1);
        assertEquals(View.INVISIBLE, manchester.findViewById(R.id.all_table_temperature_progress_bar).getVisibility());
        // The row shows the stored temperature string rounded to a whole number. For example,
        // "12.6" parses to 12.6f and Math.round gives 13.
        assertEquals("" + Math.round(Float.parseFloat(AppState.savedCities.get(1).getTemperature())),
                text(manchester.findViewById(R.id.all_table_temperature)));
        assertNotNull(((ImageView) manchester.findViewById(R.id.all_table_weather_image)).getDrawable());
        assertNotNull(((ImageView) manchester.findViewById(R.id.all_table_flag_image)).getDrawable());
        assertEquals(View.GONE, a.findViewById(R.id.barTextProgressBar).getVisibility());
        assertTrue(text(a.findViewById(R.id.bgUpdateText)).startsWith("Updated "));

        manchester.performClick();
        AppHost.run(6);
        assertEquals(Screen.SCREEN_HOME, AppState.currentScreen);
        // QueueManager's index is one more than the city's position in savedCities: Manchester at
        // position 1 gives 2.
        assertEquals(2, QueueManager.getCurrentIndex());
        assertEquals("Manchester", text(a.findViewById(R.id.dhu_city_name)));
    }

    @Test
    public void editSlidesTheDeleteButtonsInAndDraggingARowReordersTheCitiesKeepingTheActiveOneAndItsDeleteButtonRemovesItsCity() throws Exception {
        // The controller is kept, not just the activity, so the app can be paused at the end.
        ActivityController<RootActivity> app = ScreenSteps.start("London", "Manchester", "Paris");
        RootActivity a = app.get();
        AppHost.tab(a, R.id.tabBarItem_Cities);
        assertTrue(AppHost.runUntil(() -> rows(a).size() == 3));
        // The hidden margin is the negative of the dimension. It is checked before Edit and again
        // after Done.
        int hidden = -(int) a.getResources().getDimension(R.dimen.dim_city_delete_button_e);
        assertEquals(hidden, deleteMargin(row(a, 0)));
        a.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(3);
        assertEquals("Done", text(a.findViewById(R.id.cities_button_right)));
        assertEquals(0, deleteMargin(row(a, 2)));

        // London, the active city, is held and dragged one and a half rows down.
        View london = row(a, 0);
        // The long click lifts the row so that the drag that follows moves it.
        london.performLongClick();
        View scroller = a.findViewById(R.id.scrollviewcitys);
        // The touch goes to the scroll view, not to the row. Ten moves carry London down a total
        // of 1.5 row heights, far enough to pass Manchester but not Paris.
        ScreenSteps.drag(scroller, 50, 10, 0, london.getHeight() * 1.5f);
        AppHost.run(5);
        assertEquals(List.of("Manchester", "London", "Paris"), names(AppState.savedCities));
        assertEquals(List.of("Manchester United Kingdom", "London United Kingdom", "Paris France"), rows(a));
        // London is still the active city; it is now at position 1, so the index is 2.
        assertEquals(2, QueueManager.getCurrentIndex());
        // The lifted row is shown again once it has been dropped.
        assertEquals(View.VISIBLE, london.getVisibility());

        // Deleting a row moved by the drag removes that row's city.
        row(a, 0).findViewById(R.id.all_table_delete_button).performClick();
        AppHost.run(5);
        assertEquals(List.of("London United Kingdom", "Paris France"), rows(a));
        // The store already holds the reduced list right after the delete, before any pause.
        assertEquals(List.of("London", "Paris"), names(CityStore.loadCities(a)));

        a.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(3);
        assertEquals("Edit", text(a.findViewById(R.id.cities_button_right)));
        // Done slides the delete buttons back out to the hidden margin.
        assertEquals(hidden, deleteMargin(row(a, 1)));
        AppHost.tab(a, R.id.tabBarItem_Home);
        AppHost.run(5);
        // Home still shows London, so removing Manchester did not change the active city.
        assertEquals("London", text(a.findViewById(R.id.dhu_city_name)));
        // The new order is stored when the app goes to the background.
        app.pause();
        assertEquals(List.of("London", "Paris"), names(CityStore.loadCities(a)));
    }

    @Test
    @Config(qualifiers = "h240dp")
    public void aRowDraggedToTheBottomOfTheVisibleListScrollsOnlyWhileCitiesLieBelow() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester", "Paris").get();
        AppHost.tab(a, R.id.tabBarItem_Cities);
        assertTrue(AppHost.runUntil(() -> rows(a).size() == 3));
        MyCitysList list = a.findViewById(R.id.mycityslist);
        View scroller = a.findViewById(R.id.scrollviewcitys);
        int visible = scroller.getHeight();
        int rowHeight = row(a, 0).getHeight();
        assertTrue(list.getHeight() > visible);
        // Scrolled to the top, a rect whose bottom edge is at the bottom of the visible area asks
        // for a scroll, because Manchester or Paris still lies below it.
        assertTrue(list.needsScrollFor(new Rect(0, visible - rowHeight, 10, visible)));
        // Scrolling by the list height minus the visible height reaches the end of the list.
        scroller.scrollTo(0, list.getHeight() - visible);
        // At the end of the list, a rect over the last row asks for no scroll, because nothing
        // lies below it.
        assertFalse(list.needsScrollFor(new Rect(0, list.getHeight() - rowHeight, 10, list.getHeight())));
    }

    @Test
    public void deleteRemovesTheCityAndItsNotificationChoiceAndWithNoneLeftCitiesCannotBeLeft() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        // Manchester is made the notification city, so the test can check that this choice is
        // cleared when Manchester is deleted.
        SettingsStore.setWidgetCityId(a, AppState.savedCities.get(1).getCityId());
        AppHost.tab(a, R.id.tabBarItem_Cities);
        assertTrue(AppHost.runUntil(() -> rows(a).size() == 2));
        a.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(3);
        row(a, 1).findViewById(R.id.all_table_delete_button).performClick();
        AppHost.run(5);
        assertEquals(List.of("London United Kingdom"), rows(a));
        assertEquals(List.of("London"), names(CityStore.loadCities(a)));
        // Deleting the chosen city leaves no notification choice, and the getter returns null.
        assertEquals(null, SettingsStore.getWidgetCityId(a));

        // Deleting the last city leaves a list with no city rows.
        row(a, 0).findViewById(R.id.all_table_delete_button).performClick();
        AppHost.run(5);
        assertEquals(List.of(), rows(a));
        AppHost.tab(a, R.id.tabBarItem_Home);
        AppHost.run(5);
        // With no cities, the Home tab is refused: the app stays on Cities and shows an alert.
        assertEquals(Screen.SCREEN_CITIES, AppState.currentScreen);
        assertEquals("City not found. Please add at least one city.", alert());
    }

    @Test
    public void searchByNameStartsAtThreeLettersAndPlusAddsACityOnceThenReturns() throws Exception {
        RootActivity a = ScreenSteps.start("London").get();
        AppHost.tab(a, R.id.tabBarItem_Cities);
        AppHost.run(5);
        // Three letters are enough to start a search, and being in Search fades the tab bar's
        // buttons to alpha 0.
        type(a, "Par");
        assertEquals(Screen.SCREEN_SEARCH, AppState.currentScreen);
        assertEquals(0f, a.findViewById(R.id.bar_buttons).getAlpha(), 0f);
        assertTrue(AppHost.runUntil(() -> results(a).getChildCount() == 1));
        assertEquals("Paris", text(results(a).getChildAt(0).findViewById(R.id.search_table_item_city)));
        assertEquals("France", text(results(a).getChildAt(0).findViewById(R.id.search_table_item_country)));
        type(a, "Pa");
        // Two letters clear the results, so the adapter count drops to 0.
        assertEquals(0, results(a).getCount());

        // A tap on a row marks it; "+" on a city already saved is refused.
        type(a, "London");
        assertTrue(AppHost.runUntil(() -> results(a).getChildCount() == 1));
        View london = results(a).getChildAt(0);
        london.performClick();
        // A tapped row is marked with the accent color background.
        assertEquals(AppConstants.ACCENT_COLOR, ((ColorDrawable) london.getBackground()).getColor());
        london.findViewById(R.id.search_table_item_button_add).performClick();
        AppHost.run(3);
        // Adding a city that is already saved shows an alert and keeps the app on Search.
        assertEquals("This city is already in your list.", alert());
        assertEquals(Screen.SCREEN_SEARCH, AppState.currentScreen);
        // The right-hand bar button leaves Search, which restores the tab bar's buttons to full
        // alpha.
        a.findViewById(R.id.cities_button_right).performClick();
        AppHost.run(5);
        assertEquals(Screen.SCREEN_CITIES, AppState.currentScreen);
        assertEquals(1f, a.findViewById(R.id.bar_buttons).getAlpha(), 0f);
        assertEquals(List.of("London"), names(AppState.savedCities));

        type(a, "Paris");
        assertTrue(AppHost.runUntil(() -> results(a).getChildCount() == 1));
        // Adding a new city returns to Cities straight away, with the city appended after London.
        results(a).getChildAt(0).findViewById(R.id.search_table_item_button_add).performClick();
        AppHost.run(5);
        assertEquals(Screen.SCREEN_CITIES, AppState.currentScreen);
        assertEquals(List.of("London", "Paris"), names(AppState.savedCities));
    }

    @Test
    public void searchByVoiceSearchesTheSpokenName() throws Exception {
        // A speech recognizer is installed.
        ResolveInfo recognizer = new ResolveInfo();
        // An installed activity that resolves ACTION_RECOGNIZE_SPEECH is registered, so the mic
        // button finds a recognizer to launch.
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.speech";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        // No cities are named, so the app opens on Cities, where the mic button is.
        RootActivity a = ScreenSteps.start().get();
        a.findViewById(R.id.cities_mic).performClick();
        AppHost.run(5);
        assertEquals(Screen.SCREEN_SEARCH, AppState.currentScreen);
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The app asks for the result under request code 100. receiveResult below answers the same
        // started intent.
        assertEquals(100, asked.requestCode);
        // There are two candidate phrases. Only the first one, "Berlin", is put into the field and
        // searched for.
        Intent said = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Berlin", "Berlin Mitte")));
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, said);
        assertTrue(AppHost.runUntil(() -> results(a).getChildCount() == 1));
        assertEquals("Berlin", text(a.findViewById(R.id.cities_et)));
        assertEquals("Berlin", text(results(a).getChildAt(0).findViewById(R.id.search_table_item_city)));
    }

    @Test
    public void searchByGpsListsTheNearestCitiesFirstWithTheirDistance() throws Exception {
        RootActivity a = ScreenSteps.start().get();
        // The location permission is granted before the GPS button is tapped, and a location fix
        // is simulated on the LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The coordinates are in central Paris, so Paris must be listed first and London, the next
        // nearest city returned, second.
        here.setLatitude(48.86);
        here.setLongitude(2.34);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        a.findViewById(R.id.cities_gps).performClick();
        assertTrue(AppHost.runUntil(() -> results(a).getChildCount() > 2));
        assertEquals(Screen.SCREEN_SEARCH, AppState.currentScreen);
        assertEquals("Paris", text(results(a).getChildAt(0).findViewById(R.id.search_table_item_city)));
        assertEquals("London", text(results(a).getChildAt(1).findViewById(R.id.search_table_item_city)));
        // A distance is a whole number, optionally followed by one decimal, then " mi". For
        // example, "0.4 mi" and "212 mi" match, but "0.45 mi" does not.
        assertTrue(text(results(a).getChildAt(0).findViewById(R.id.search_table_item_distance)).matches("\\d+(\\.\\d)? mi"));
    }
}
