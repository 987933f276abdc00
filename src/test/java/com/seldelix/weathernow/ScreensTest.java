/*
 * Robolectric tests of the tab bar, Home, the alerts overlay, the city carousel and the forecast
 * screens. Each test starts from ScreenSteps.start with London and Manchester saved, then drives
 * the activity with taps, drags and drawn frames. The tests check layout margins, alpha values,
 * pager positions and the shared QueueManager index. Chart internals are reached through
 * reflection: TemperatureChart.drawDayColumns is called with a canvas that records the text drawn,
 * and ChartSpline.evaluate is sampled along a straight line. The private helpers find views by id
 * name, check that chart strips hold bitmaps, and find a pager's current page.
 */
package com.seldelix.weathernow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ada.Carousel.core.PagerContainer;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.scaling.ScreenScaler;
import com.seldelix.weathernow.screens.ChartSpline;
import com.seldelix.weathernow.screens.Forecast15Chart;
import com.seldelix.weathernow.screens.TemperatureChart;
import com.seldelix.weathernow.standin.StandInServer;

import java.lang.reflect.Method;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tab bar, Home, the alerts overlay, the forecast charts, the forecast details and the city
 * carousel, each from a start with London (which has an alert) and Manchester saved.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Assumes the view's layout params are MarginLayoutParams; otherwise the cast fails.
     */
    private static int leftMargin(View view) {
        return ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin;
    }

    /**
     * The label color of the tab is what shows whether the tab is lit.
     */
    private static int tabColor(RootActivity activity, int tabId) {
        return ((TextView) activity.findViewById(tabId).findViewById(R.id.tbiText)).getCurrentTextColor();
    }

    @Test
    public void tabBarSlidesToTheTappedScreenWithItsTabLitAndAClick() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        AppHost.tab(a, R.id.tabBarItem_Forecast);
        // The forecast screen starts a screen width off to the side, Home in place.
        View forecast = a.findViewById(R.id.screen_forecast);
        // The margin's size is one screen width; either sign passes, so the side the screen comes
        // from is not fixed here.
        assertEquals(WeatherApp.displayMetrics.widthPixels, Math.abs(leftMargin(forecast)));
        assertEquals(0, leftMargin(a.findViewById(R.id.screen_home)));
        // A tap while the screens slide is ignored.
        AppHost.tab(a, R.id.tabBarItem_Settings);
        AppHost.run(5);
        // The Settings tap during the slide changed nothing, and once the slide ends Home is
        // removed from the hierarchy.
        assertEquals(Screen.SCREEN_FORECAST, AppState.currentScreen);
        assertEquals(0, leftMargin(forecast));
        assertNull(a.findViewById(R.id.screen_home));
        assertEquals(AppConstants.ACCENT_COLOR, tabColor(a, R.id.tabBarItem_Forecast));
        assertEquals(0x3FFFFFFF, tabColor(a, R.id.tabBarItem_Home));

        // Each switch clicks (the first one after the start screen is silent).
        List<Integer> sounds = ScreenSteps.sounds();
        // Each pair is a tab id and the root id of its screen. The loop ends back on Home.
        int[][] tabs = {{R.id.tabBarItem_Settings, R.id.screen_settings}, {R.id.tabBarItem_Cities, R.id.screen_cities},
            {R.id.tabBarItem_Maps, R.id.screen_map}, {R.id.tabBarItem_Home, R.id.screen_home}};
        for (int[] tab : tabs) {
            AppHost.tab(a, tab[0]);
            AppHost.run(5);
            assertEquals(0, leftMargin(a.findViewById(tab[1])));
            assertEquals(AppConstants.ACCENT_COLOR, tabColor(a, tab[0]));
        }
        assertEquals(Screen.SCREEN_HOME, AppState.currentScreen);
        assertNull(a.findViewById(R.id.screen_forecast));
        // The recorder starts after the Forecast switch, so the four switches in the loop give
        // four clicks.
        assertEquals(List.of(R.raw.sound_click, R.raw.sound_click, R.raw.sound_click, R.raw.sound_click), sounds);
    }

    @Test
    public void homeShowsTheCityWeatherTimeAndDetailsWithUnitsAndTicksEachMinute() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        assertEquals("London", text(a.findViewById(R.id.dhu_city_name)));
        assertEquals("GB", text(a.findViewById(R.id.dhu_city_region)));
        // The temperature is a whole number and may be negative.
        assertTrue(text(a.findViewById(R.id.dhu_temp)).matches("-?\\d+"));
        assertNotNull(((ImageView) a.findViewById(R.id.dhu_image)).getDrawable());

        // The city's own clock, in its offset from the weather data.
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.of(ForecastList.getCurrent().getLocalTimeOffset()));
        String time = text(a.findViewById(R.id.dhu_time));
        // The label is also accepted one minute behind, in case the minute turned between drawing
        // it and reading the clock here. "hh" is the 12-hour clock.
        assertTrue(time, time.equals(now.format(DateTimeFormatter.ofPattern("hh:mm")))
                || time.equals(now.minusMinutes(1).format(DateTimeFormatter.ofPattern("hh:mm"))));
        // The AM/PM label is compared with the English marker for the city's local time.
        assertEquals(now.format(DateTimeFormatter.ofPattern("a", Locale.ENGLISH)), text(a.findViewById(R.id.dhu_time_pm)));
        assertTrue(text(a.findViewById(R.id.dhu_time_date)).startsWith(now.getDayOfMonth() + " "));
        assertTrue(text(a.findViewById(R.id.dhl_sunrise_data)).matches("\\d\\d:\\d\\d"));
        assertTrue(text(a.findViewById(R.id.dhl_sunset_data)).matches("\\d\\d:\\d\\d"));

        // The minute tick redraws the clock.
        ((TextView) a.findViewById(R.id.dhu_time)).setText("");
        a.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.run(1);
        assertTrue(text(a.findViewById(R.id.dhu_time)).matches("\\d\\d:\\d\\d"));

        View panel = a.findViewById(R.id.rdHomeDetailed);
        // The detail panel starts collapsed at height 0. The button expands it to
        // dim_home_heightUpD, and the touch zone collapses it again.
        assertEquals(0, panel.getLayoutParams().height);
        a.findViewById(R.id.buttonDetailedHome).performClick();
        AppHost.run(4);
        assertEquals((int) a.getResources().getDimension(R.dimen.dim_home_heightUpD), panel.getLayoutParams().height);
        // The detail units are miles per hour, miles and inches ("), so the saved settings are in
        // imperial units.
        assertEquals("Wind (mph)", text(a.findViewById(R.id.dhl_wind)));
        assertTrue(text(a.findViewById(R.id.dhl_visibility_data)).endsWith(" mi"));
        assertTrue(text(a.findViewById(R.id.dhl_pressure_data)).endsWith("\""));
        assertTrue(text(a.findViewById(R.id.dhl_humidity_data)).matches("\\d+%"));
        assertTrue(text(a.findViewById(R.id.dhl_discription)).length() > 0);
        a.findViewById(R.id.dhl_touch_zone).performClick();
        AppHost.run(4);
        assertEquals(0, panel.getLayoutParams().height);
    }

    @Test
    public void alertsIconOpensTheCityAlertsAndDoneClosesThem() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        View icon = a.findViewById(R.id.dhu_alerts);
        // London has an alert, so the icon is fully opaque and opens the overlay.
        assertEquals(1f, icon.getAlpha(), 0f);
        icon.performClick();
        AppHost.run(5);
        View alerts = a.findViewById(R.id.screen_alerts);
        assertEquals(1f, alerts.getAlpha(), 0f);
        ViewGroup rows = a.findViewById(R.id.alerts_scrollview_root);
        assertEquals(1, rows.getChildCount());
        // The overlay holds one row for London's one alert, read as the text of its views.
        String row = AppHost.texts(rows);
        assertTrue(row, row.startsWith("Issued By: Weather Service GB\nIssuing Time: "));
        assertTrue(row, row.contains("Brief Description: Wind advisory\nDetailed Description:\nStrong gusts"));
        a.findViewById(R.id.alerts_done).performClick();
        AppHost.run(5);
        // Done removes the overlay from the hierarchy and returns to Home.
        assertNull(a.findViewById(R.id.screen_alerts));
        assertEquals(Screen.SCREEN_HOME, AppState.currentScreen);
    }

    @Test
    public void swipingTheCityCarouselSelectsTheNextCityEverywhere() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        ViewPager pager = ((PagerContainer) a.findViewById(R.id.pager_container_flags)).getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each page is a picture of its city drawn by the app (name, flag, alert badge).
        ImageView page = pager.getChildAt(0).findViewById(R.id.imageCity);
        // The page bitmap's width equals dim_city_width, which shows the page is a picture drawn
        // by the app rather than a layout.
        assertEquals((int) a.getResources().getDimension(R.dimen.dim_city_width), ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        // A drag starting at 90% of the width and going left by a full width moves to the next
        // page.
        ScreenSteps.drag(pager, pager.getWidth() * 0.9f, pager.getHeight() / 2f, -pager.getWidth(), 0);
        // Drawn frames are needed for the pager's scroll to reach the new page.
        ScreenSteps.frames(a, 10);
        assertEquals(1, pager.getCurrentItem());
        // Manchester is saved second, so QueueManager's index is 2, and Home follows the carousel.
        assertEquals(2, QueueManager.getCurrentIndex());
        assertEquals("Manchester", text(a.findViewById(R.id.dhu_city_name)));
        // Manchester has no alerts: the icon is hidden and does nothing.
        assertEquals(0f, a.findViewById(R.id.dhu_alerts).getAlpha(), 0f);
        // With no alerts, the icon has no click listener at all, not just zero alpha.
        assertFalse(a.findViewById(R.id.dhu_alerts).hasOnClickListeners());
    }

    @Test
    public void forecastDrawsThe15DayAnd48HourChartsIntoTheirStripsBesideTheLegendsOnceTheDataIsIn() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        StandInServer server = AppHost.server();
        // Holding the server keeps Paris's weather request unanswered until the finally block
        // releases it.
        server.hold();
        try {
            // Paris is added and opened before its weather has come: its strips stay empty.
            QueueManager.selectIndex(QueueManager.addItem(AppHost.find("Paris")), true);
            AppHost.tab(a, R.id.tabBarItem_Forecast);
            AppHost.run(10);
            // charts with a count of 1 checks only image 0 of each strip; both are still empty.
            // The 15-day progress bar stays GONE during the wait.
            assertFalse(charts(a, "imageView15_", 1) || charts(a, "imageView48_", 1));
            assertEquals(View.GONE, a.findViewById(R.id.scrollView15_progressbar).getVisibility());
        } finally {
            server.release();
        }
        // The 15-day strip has 8 images and the 48-hour strip has 24; the test waits until every
        // one holds a bitmap.
        assertTrue(AppHost.runUntil(() -> charts(a, "imageView15_", 8) && charts(a, "imageView48_", 24)));
        AppHost.run(4);
        for (String strip : new String[] {"15", "48"}) {
            View legend = a.findViewById(id(a, "imageView" + strip + "Legend"));
            View scroller = a.findViewById(id(a, "scrollView" + strip));
            assertNotNull(((ImageView) legend).getDrawable());
            // Each legend lies inside the screen, to the left of where its scroll view starts.
            assertTrue(legend.getLeft() >= 0 && legend.getRight() <= scroller.getLeft());
            assertEquals(View.VISIBLE, scroller.getVisibility());
            assertEquals(View.GONE, a.findViewById(id(a, "scrollView" + strip + "_progressbar")).getVisibility());
            // The curtain over the strip has slid away.
            assertEquals(0, a.findViewById(id(a, "imageView" + strip + "_A")).getLayoutParams().width);
        }

        // The last 15-day page holds the fifteenth day alone, and only its precipitation is told
        // (a figure and "%", or a blank when none).
        Forecast15Chart panel = new Forecast15Chart();
        // The chart is built directly, outside the activity, so one page can be drawn in
        // isolation.
        panel.setupChart();
        List<String> texts = new ArrayList<>();
        // The canvas records every string passed to drawText instead of drawing it.
        Canvas page = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        // drawDayColumns is private, so it is reached by reflection and called with the canvas and
        // a page index.
        Method columns = TemperatureChart.class.getDeclaredMethod("drawDayColumns", Canvas.class, int.class);
        columns.setAccessible(true);
        // The last page index is chart15Pages - 1.
        columns.invoke(panel, page, ScreenScaler.chart15Pages - 1);
        // Exactly one precipitation mark, "%" or " ", is drawn, because the last page holds a
        // single day.
        assertEquals(1, texts.stream().filter(t -> t.equals("%") || t.equals(" ")).count());
    }

    @Test
    public void chartCurvesThroughPointsOnALineFollowThatLineToTheLastPoint() throws Exception {
        // Fifteen points are set at x = 0, 50, … 700 with y = 40 + 2i, which all lie on the line y
        // = 40 + x/25.
        ChartSpline curve = new ChartSpline(null);
        curve.allocate(15);
        for (int i = 0; i < 15; i++) {
            curve.setPoint(i * 50, 40 + 2 * i, null, null, 0, 0, i);
        }
        curve.computeCoefficients();
        Method evaluate = ChartSpline.class.getDeclaredMethod("evaluate", double.class);
        evaluate.setAccessible(true);
        // The curve is sampled every 5 units, between the points as well as on them, up to the
        // last point at x = 700, where y = 68. The tolerance is 1e-9.
        for (int x = 0; x <= 700; x += 5) {
            assertEquals(40 + x / 25.0, (double) evaluate.invoke(curve, (double) x), 1e-9);
        }
    }

    @Test
    public void tappingAChartColumnOpensItsDetailCardsWhichSwipeAndCloseOnATap() throws Exception {
        RootActivity a = ScreenSteps.start("London", "Manchester").get();
        AppHost.tab(a, R.id.tabBarItem_Forecast);
        // The detail cards can only open once both strips hold their chart bitmaps.
        assertTrue(AppHost.runUntil(() -> charts(a, "imageView15_", 8) && charts(a, "imageView48_", 24)));
        // The right half of the second 15-day image is the fourth day.
        View column = a.findViewById(R.id.imageView15_1);
        // Each 15-day image holds two days, so image 1 holds days 3 and 4. Its right half is day
        // 4, which is pager item 3.
        ScreenSteps.tap(column, column.getWidth() * 0.75f, column.getHeight() / 2f);
        AppHost.run(5);
        ViewPager days = ((PagerContainer) a.findViewById(R.id.pager_container_info_15)).getViewPager();
        assertEquals(15, days.getAdapter().getCount());
        assertEquals(3, days.getCurrentItem());
        // The left swipe moves to item 4, and tapping the current card closes the cards.
        ScreenSteps.drag(days, days.getWidth() * 0.9f, days.getHeight() / 2f, -days.getWidth(), 0);
        ScreenSteps.frames(a, 10);
        assertEquals(4, days.getCurrentItem());
        page(days).performClick();
        AppHost.run(5);
        assertNull(a.findViewById(R.id.view_forecast_info_15_root));
        // The last 15-day image is half width and shows only the fifteenth day, on either half.
        column = a.findViewById(R.id.imageView15_7);
        // Image 7 is half width and holds only day 15, so a tap at 75% still opens item 14.
        ScreenSteps.tap(column, column.getWidth() * 0.75f, column.getHeight() / 2f);
        AppHost.run(5);
        days = ((PagerContainer) a.findViewById(R.id.pager_container_info_15)).getViewPager();
        assertEquals(14, days.getCurrentItem());
        page(days).performClick();
        AppHost.run(5);
        assertNull(a.findViewById(R.id.view_forecast_info_15_root));

        // The left half of the third 48-hour image is the fifth hour.
        column = a.findViewById(R.id.imageView48_2);
        // The 24 images cover 48 hours, two hours each, so image 2 holds hours 5 and 6. Its left
        // half is hour 5, which is item 4.
        ScreenSteps.tap(column, column.getWidth() * 0.25f, column.getHeight() / 2f);
        AppHost.run(5);
        ViewPager hours = ((PagerContainer) a.findViewById(R.id.pager_container_info_48)).getViewPager();
        assertEquals(4, hours.getCurrentItem());
        // The opened hour card has some text in it.
        assertTrue(AppHost.texts(page(hours)).length() > 0);
        page(hours).performClick();
        AppHost.run(5);
        assertNull(a.findViewById(R.id.view_forecast_info_48_root));
    }

    private static int id(RootActivity activity, String name) {
        // getIdentifier returns 0 when no id has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Every image view of a chart strip holds its chart bitmap. */
    private static boolean charts(RootActivity activity, String prefix, int count) {
        // Images 0 to count - 1 are checked. A missing view, or one whose drawable is not a
        // bitmap, gives false.
        for (int i = 0; i < count; i++) {
            ImageView image = activity.findViewById(id(activity, prefix + i));
            if (image == null || !(image.getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    /** The pager's page at its current item. */
    private static View page(ViewPager pager) {
        // The current page is the child whose left edge is at the pager's scroll position.
        // Mid-scroll no child may be aligned, and then null is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }
}
