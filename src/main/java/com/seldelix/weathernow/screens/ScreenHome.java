/*
 * Shows the home screen's current weather: a panel of condition values, local time and date,
 * sunrise and sunset, and an alerts icon, plus a button that opens and closes that panel with
 * animation. Static methods reach the live screen through get(), which searches the activity's
 * view tree, so each one does nothing when the screen is not attached. init() looks up and styles
 * every view, then calls updateWeatherViews(), which fills the values from
 * ForecastList.getCurrent() and ends by calling updateDateViews(). toggleDetails() flips
 * AppState.detailsOpen and runs two 300 ms animators whose listeners resize the button and the
 * detail panel.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.SlideDirection;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.render.GlViewManager;
import com.seldelix.weathernow.screens.items.BarText;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.util.Calendar;
import java.util.Locale;

public class ScreenHome extends AnimatedScreen {
    /**
     * Static, so one value is shared by every ScreenHome instance and by the static listeners
     * below.
     */
    public static boolean locked = false;
    /**
     * One listener object is attached in init() to both the bottom button and the dhl_touch_zone
     * layout, so either one toggles the details panel.
     */
    static View.OnClickListener detailsClickListener = new DetailButtonClickListener();
    /**
     * Pan offset and last touch point, shared through static state with the touch and scale
     * handling rather than kept per instance.
     */
    static PointF panOffset = new PointF(0.0f, 0.0f);
    static PointF touchPoint = new PointF(0.0f, 0.0f);
    static boolean dragging = false;
    static boolean scaling = false;
    static ScaleGestureDetector scaleDetector;
    static View.OnTouchListener touchListener = new HomeTouchListener();
    boolean animating;
    RelativeLayout detailedLayout;
    TextView description;
    LinearLayout dataBox1;
    TextView comfortLabel;
    TextView comfortValue;
    TextView windLabel;
    TextView windValue;
    TextView visibilityLabel;
    TextView visibilityValue;
    TextView sunriseLabel;
    TextView sunriseValue;
    LinearLayout dataBox2;
    TextView pressureLabel;
    TextView pressureValue;
    TextView humidityLabel;
    TextView humidityValue;
    TextView dewpointLabel;
    TextView dewpointValue;
    TextView sunsetLabel;
    TextView sunsetValue;
    RelativeLayout timeLayout;
    RelativeLayout dateTimeLayout;
    TextView timeText;
    TextView timePmText;
    TextView dateText;
    ImageView alertsIcon;
    ImageButton bottomButton;
    RelativeLayout homeLayout;
    /**
     * Public flag with no reader in this class; it starts false in every constructor.
     */
    public boolean needsRefresh;

    /**
     * Each of the three standard View constructors resets the same fields in the same way, so a
     * new field must be initialised in all three.
     */
    public ScreenHome(Context context) {
        super(context);
        this.animating = false;
        this.detailedLayout = null;
        this.description = null;
        this.dataBox1 = null;
        this.comfortLabel = null;
        this.comfortValue = null;
        this.windLabel = null;
        this.windValue = null;
        this.visibilityLabel = null;
        this.visibilityValue = null;
        this.sunriseLabel = null;
        this.sunriseValue = null;
        this.dataBox2 = null;
        this.pressureLabel = null;
        this.pressureValue = null;
        this.humidityLabel = null;
        this.humidityValue = null;
        this.dewpointLabel = null;
        this.dewpointValue = null;
        this.sunsetLabel = null;
        this.sunsetValue = null;
        this.timeLayout = null;
        this.dateTimeLayout = null;
        this.timeText = null;
        this.timePmText = null;
        this.dateText = null;
        this.alertsIcon = null;
        this.bottomButton = null;
        this.homeLayout = null;
        this.needsRefresh = false;
    }

    public ScreenHome(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.animating = false;
        this.detailedLayout = null;
        this.description = null;
        this.dataBox1 = null;
        this.comfortLabel = null;
        this.comfortValue = null;
        this.windLabel = null;
        this.windValue = null;
        this.visibilityLabel = null;
        this.visibilityValue = null;
        this.sunriseLabel = null;
        this.sunriseValue = null;
        this.dataBox2 = null;
        this.pressureLabel = null;
        this.pressureValue = null;
        this.humidityLabel = null;
        this.humidityValue = null;
        this.dewpointLabel = null;
        this.dewpointValue = null;
        this.sunsetLabel = null;
        this.sunsetValue = null;
        this.timeLayout = null;
        this.dateTimeLayout = null;
        this.timeText = null;
        this.timePmText = null;
        this.dateText = null;
        this.alertsIcon = null;
        this.bottomButton = null;
        this.homeLayout = null;
        this.needsRefresh = false;
    }

    public ScreenHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.animating = false;
        this.detailedLayout = null;
        this.description = null;
        this.dataBox1 = null;
        this.comfortLabel = null;
        this.comfortValue = null;
        this.windLabel = null;
        this.windValue = null;
        this.visibilityLabel = null;
        this.visibilityValue = null;
        this.sunriseLabel = null;
        this.sunriseValue = null;
        this.dataBox2 = null;
        this.pressureLabel = null;
        this.pressureValue = null;
        this.humidityLabel = null;
        this.humidityValue = null;
        this.dewpointLabel = null;
        this.dewpointValue = null;
        this.sunsetLabel = null;
        this.sunsetValue = null;
        this.timeLayout = null;
        this.dateTimeLayout = null;
        this.timeText = null;
        this.timePmText = null;
        this.dateText = null;
        this.alertsIcon = null;
        this.bottomButton = null;
        this.homeLayout = null;
        this.needsRefresh = false;
    }

    /**
     * Starts the animator of the attached home screen; nothing happens when the screen is absent
     * or its animator is null.
     */
    public static void startAnimation() {
        AnimatedScreen anim = get();
        if (anim != null && anim.animator != null) {
            anim.animator.start();
        }
    }

    /**
     * Finds the screen through the current activity's fragment_all_bg container. It returns null
     * when there is no activity, no container, or no screen_home view inside it. The cast assumes
     * the view with that id is a ScreenHome.
     */
    public static ScreenHome get() {
        final RootActivity activity = WeatherApp.getActivity();
        if (activity == null) {
            return null;
        }
        RelativeLayout fragmentAllBg = (RelativeLayout) activity.findViewById(R.id.fragment_all_bg);
        if (fragmentAllBg == null) {
            return null;
        }
        ScreenHome home = (ScreenHome) fragmentAllBg.findViewById(R.id.screen_home);
        return home;
    }

    /**
     * Returns early when a home screen is already attached, so repeated calls never inflate a
     * second copy. HomeTouchSetupTask is handed to slideInScreen together with the layout and
     * container ids.
     */
    public static void show(SlideDirection direction) {
        if (get() != null) {
            return;
        }
        slideInScreen(direction, R.layout.screen_home, R.id.fragment_all_bg, new HomeTouchSetupTask(), true);
    }

    /**
     * Only an attached screen is slid in again; when none exists the call does nothing.
     */
    public static void reload(SlideDirection direction) {
        ScreenHome home = get();
        if (home != null) {
            slideInView(direction, R.layout.screen_home, null, home, true);
        }
    }

    /**
     * Places the bottom button's centre 7dp plus half the button diameter in from one screen edge.
     * The metric setting picks which side. Example: diameter 100 px and an inset of 14 px give
     * rightPos 14 + 50 = 64. For non-metric units on a 1080 px wide screen it becomes 1080 - 14 -
     * 50 = 1016.
     */
    static void updateButtonPosition() {
        ScreenHome home = ScreenHome.get();
        if (home != null) {
            int bottomBtnDiameter = (int) WeatherApp.getActivity().getResources().getDimension(R.dimen.dim_home_bottomSizeDown);
            int rightPos = ((int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 7.0f)) + (bottomBtnDiameter / 2);
            if (!UnitFormatter.isMetricSystem()) {
                rightPos = (WeatherApp.displayMetrics.widthPixels - ((int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 7.0f))) - (bottomBtnDiameter / 2);
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) home.bottomButton.getLayoutParams();
            // Subtracting half the button's current width turns the centre distance into a margin:
            // with rightPos 64 and width 100 the margin is 14.
            lp.rightMargin = rightPos - (lp.width / 2);
            home.bottomButton.requestLayout();
        }
    }

    @Override
    public void init() {
        // The update button from the layout is always hidden on this screen.
        Button homeButtonUpdate = (Button) findViewById(R.id.homeButtonUpdate);
        homeButtonUpdate.setVisibility(View.GONE);
        this.bottomButton = (ImageButton) findViewById(R.id.buttonDetailedHome);
        this.bottomButton.setOnClickListener(detailsClickListener);
        this.detailedLayout = (RelativeLayout) findViewById(R.id.rdHomeDetailed);
        ((RelativeLayout) findViewById(R.id.dhl_touch_zone)).setOnClickListener(detailsClickListener);
        this.description = (TextView) this.detailedLayout.findViewById(R.id.dhl_discription);
        // Every label uses regular weight at size 40 and every value uses light weight at size 80.
        // The time uses 120, and the am/pm text and date use 60.
        ViewScaler.setTextStyle(this.description, FontWeight.F_REGULAR, 68.0f);
        this.dataBox1 = (LinearLayout) this.detailedLayout.findViewById(R.id.dhl_data_box_1);
        this.comfortLabel = (TextView) this.dataBox1.findViewById(R.id.dhl_comfort);
        ViewScaler.setTextStyle(this.comfortLabel, FontWeight.F_REGULAR, 40.0f);
        this.comfortValue = (TextView) this.dataBox1.findViewById(R.id.dhl_comfort_data);
        ViewScaler.setTextStyle(this.comfortValue, FontWeight.F_LIGHT, 80.0f);
        this.windLabel = (TextView) this.dataBox1.findViewById(R.id.dhl_wind);
        ViewScaler.setTextStyle(this.windLabel, FontWeight.F_REGULAR, 40.0f);
        this.windValue = (TextView) this.dataBox1.findViewById(R.id.dhl_wind_data);
        ViewScaler.setTextStyle(this.windValue, FontWeight.F_LIGHT, 80.0f);
        this.visibilityLabel = (TextView) this.dataBox1.findViewById(R.id.dhl_visibility);
        ViewScaler.setTextStyle(this.visibilityLabel, FontWeight.F_REGULAR, 40.0f);
        this.visibilityValue = (TextView) this.dataBox1.findViewById(R.id.dhl_visibility_data);
        ViewScaler.setTextStyle(this.visibilityValue, FontWeight.F_LIGHT, 80.0f);
        this.sunriseLabel = (TextView) this.dataBox1.findViewById(R.id.dhl_sunrise);
        ViewScaler.setTextStyle(this.sunriseLabel, FontWeight.F_REGULAR, 40.0f);
        this.sunriseValue = (TextView) this.dataBox1.findViewById(R.id.dhl_sunrise_data);
        ViewScaler.setTextStyle(this.sunriseValue, FontWeight.F_LIGHT, 80.0f);
        this.dataBox2 = (LinearLayout) this.detailedLayout.findViewById(R.id.dhl_data_box_2);
        this.pressureLabel = (TextView) this.dataBox2.findViewById(R.id.dhl_pressure);
        ViewScaler.setTextStyle(this.pressureLabel, FontWeight.F_REGULAR, 40.0f);
        this.pressureValue = (TextView) this.dataBox2.findViewById(R.id.dhl_pressure_data);
        ViewScaler.setTextStyle(this.pressureValue, FontWeight.F_LIGHT, 80.0f);
        this.humidityLabel = (TextView) this.dataBox2.findViewById(R.id.dhl_humidity);
        ViewScaler.setTextStyle(this.humidityLabel, FontWeight.F_REGULAR, 40.0f);
        this.humidityValue = (TextView) this.dataBox2.findViewById(R.id.dhl_humidity_data);
        ViewScaler.setTextStyle(this.humidityValue, FontWeight.F_LIGHT, 80.0f);
        this.dewpointLabel = (TextView) this.dataBox2.findViewById(R.id.dhl_dewpoint);
        ViewScaler.setTextStyle(this.dewpointLabel, FontWeight.F_REGULAR, 40.0f);
        this.dewpointValue = (TextView) this.dataBox2.findViewById(R.id.dhl_dewpoint_data);
        ViewScaler.setTextStyle(this.dewpointValue, FontWeight.F_LIGHT, 80.0f);
        this.sunsetLabel = (TextView) this.dataBox2.findViewById(R.id.dhl_sunset);
        ViewScaler.setTextStyle(this.sunsetLabel, FontWeight.F_REGULAR, 40.0f);
        this.sunsetValue = (TextView) this.dataBox2.findViewById(R.id.dhl_sunset_data);
        ViewScaler.setTextStyle(this.sunsetValue, FontWeight.F_LIGHT, 80.0f);
        // The time and date widgets live in a separate layout (ruHomeDetailed), apart from the
        // detail panel rdHomeDetailed.
        this.timeLayout = (RelativeLayout) findViewById(R.id.ruHomeDetailed);
        this.dateTimeLayout = (RelativeLayout) this.timeLayout.findViewById(R.id.dhu_rl_date_time);
        this.timeText = (TextView) this.dateTimeLayout.findViewById(R.id.dhu_time);
        ViewScaler.setTextStyle(this.timeText, FontWeight.F_LIGHT, 120.0f);
        this.timePmText = (TextView) this.dateTimeLayout.findViewById(R.id.dhu_time_pm);
        ViewScaler.setTextStyle(this.timePmText, FontWeight.F_LIGHT, 60.0f);
        this.dateText = (TextView) this.dateTimeLayout.findViewById(R.id.dhu_time_date);
        ViewScaler.setTextStyle(this.dateText, FontWeight.F_LIGHT, 60.0f);
        this.alertsIcon = (ImageView) this.dateTimeLayout.findViewById(R.id.dhu_alerts);
        this.homeLayout = (RelativeLayout) findViewById(R.id.screen_home);
        // updateWeatherViews() finds this screen through get() and writes into the fields, so
        // every lookup above must finish before it is called.
        updateWeatherViews();
        GlViewManager.updateTarget();
        updateButtonPosition();
        BarText.updateProgressPosition();
        // When AppState.detailsOpen is set, the expanded panel height and a zero button width are
        // applied directly, without animation, and the progress indicator stays hidden.
        if (AppState.detailsOpen) {
            RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) this.detailedLayout.getLayoutParams();
            panelParams.height = (int) getResources().getDimension(R.dimen.dim_home_heightUpD);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomButton.getLayoutParams();
            layoutParams.width = 0;
            BarText.setProgressAlpha(0.0f);
            return;
        }
        BarText.setProgressAlpha(1.0f);
    }

    /**
     * Writes every detail value from the current forecast entry. Each field has its own try block,
     * so one failing value shows "--" without stopping the fields after it. Many values use "-" as
     * a no-data marker, which is shown as "--".
     */
    public static void updateWeatherViews() {
        String offset = null;
        ScreenHome home = ScreenHome.get();
        if (home != null) {
            WeatherData current = ForecastList.getCurrent();
            String sunrise = null;
            String sunset = null;
            if (current != null) {
                // Sunrise and sunset are computed locally from the entry's latitude and longitude,
                // for today's date. The time zone id is "GMT" followed by the entry's offset; an
                // offset of "+3" gives "GMT+3".
                Calendar cal = Calendar.getInstance();
                String now = String.valueOf(cal.getTimeInMillis());
                offset = current.getLocalTimeOffset();
                Location riseSetCords = new Location(current.getLat(), current.getLong());
                SunriseSunsetCalculator stc = new SunriseSunsetCalculator(riseSetCords, "GMT" + offset);
                sunrise = stc.getOfficialSunriseForDate(cal);
                sunset = stc.getOfficialSunsetForDate(cal);
                // A hidden alerts icon also loses its click listener, so tapping the invisible
                // icon does nothing.
                if (!current.hasAlerts()) {
                    home.alertsIcon.setAlpha(0.0f);
                    home.alertsIcon.setOnClickListener(null);
                } else {
                    home.alertsIcon.setAlpha(1.0f);
                    // The old listener is cleared before a new AlertsButtonClickListener bound to
                    // this screen is set, so only one is active.
                    home.alertsIcon.setOnClickListener(null);
                    home.alertsIcon.setOnClickListener(new AlertsButtonClickListener(home));
                }
            }
            try {
                try {
                    // With no current entry the text is "--" without formatting. Any exception
                    // from formatting the computed time also falls back to "--".
                    String sunriseTime = current == null ? "--" : UnitFormatter.formatTime(sunrise, false, offset, WeatherApp.getActivity());
                    home.sunriseValue.setText(sunriseTime + "");
                } catch (Exception e) {
                    home.sunriseValue.setText("--");
                }
                try {
                    String sunsetTime = current == null ? "--" : UnitFormatter.formatTime(sunset, false, offset, WeatherApp.getActivity());
                    home.sunsetValue.setText(sunsetTime + "");
                } catch (Exception e2) {
                    home.sunsetValue.setText("--");
                }
                try {
                    // unescapeHtml4 turns HTML entities in the description into characters, so
                    // "&amp;" becomes "&".
                    String description = current == null ? null : org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(current.getDescription());
                    home.description.setText(description);
                } catch (Exception e3) {
                    home.description.setText("--");
                }
                try {
                    String comfort = current == null ? null : UnitFormatter.formatTemperature(current.getComfort(), true);
                    home.comfortValue.setText(comfort);
                } catch (Exception e4) {
                    home.comfortValue.setText("--");
                }
                try {
                    // When current is null this call throws, and the catch shows "--". A "-" dew
                    // point also shows "--" without being formatted.
                    if (current.getDewPoint().equalsIgnoreCase("-")) {
                        home.dewpointValue.setText("--");
                    } else {
                        String dewpoint = current == null ? null : UnitFormatter.formatTemperature(current.getDewPoint(), true);
                        home.dewpointValue.setText(dewpoint);
                    }
                } catch (Exception e5) {
                    home.dewpointValue.setText("--");
                }
                try {
                    // With no current entry, windShort is null and toLowerCase() throws. The catch
                    // then shows the plain "Wind" label without a unit, and "--" as the value.
                    String windUnit = current == null ? null : UnitFormatter.getWindUnitLabel();
                    String wind = current == null ? null : UnitFormatter.formatWindSpeed(current.getWindSpeed());
                    String windShort = current == null ? null : org.apache.commons.lang3.StringEscapeUtils.unescapeHtml4(current.getWindShort());
                    String windShort2 = windShort.toLowerCase();
                    home.windLabel.setText(WeatherApp.resources.getString(R.string.key_Wind) + " " + windUnit);
                    home.windValue.setText(wind + " " + windShort2);
                    // The value is set first and then replaced when the formatted speed is the "-"
                    // marker, so a missing speed shows "--" rather than "- direction".
                    if (wind.equalsIgnoreCase("-")) {
                        home.windValue.setText("--");
                    }
                } catch (Exception e6) {
                    home.windLabel.setText(WeatherApp.resources.getString(R.string.key_Wind));
                    home.windValue.setText("--");
                }
                try {
                    String pressure = current == null ? null : UnitFormatter.formatPressure(current.getBaroPressure());
                    String pressUnit = current == null ? null : UnitFormatter.getPressureUnitLabel();
                    // Locale.toString() gives a form such as "ru_RU", which equalsIgnoreCase
                    // matches against "ru_ru". Only for that locale is the torr unit label
                    // replaced by the shorter "мм".
                    String lang = Locale.getDefault().toString();
                    if (pressUnit.equalsIgnoreCase(WeatherApp.resources.getString(R.string.key_torr)) && lang.equalsIgnoreCase("ru_ru")) {
                        pressUnit = "мм";
                    }
                    // The unit is appended with no space, unlike the wind and visibility values.
                    home.pressureValue.setText(pressure + pressUnit);
                    if (pressure.equalsIgnoreCase("-")) {
                        home.pressureValue.setText("--");
                    }
                } catch (Exception e7) {
                    home.pressureValue.setText("--");
                }
                try {
                    String humidity = current == null ? null : current.getHumidity();
                    // A "-" humidity first shows as "-%" and is then replaced by "--".
                    home.humidityValue.setText(humidity + "%");
                    if (humidity.equalsIgnoreCase("-")) {
                        home.humidityValue.setText("--");
                    }
                } catch (Exception e8) {
                    home.humidityValue.setText("--");
                }
                try {
                    String visibility = current == null ? null : UnitFormatter.formatDistance(current.getVisibility());
                    home.visibilityValue.setText(visibility + " " + UnitFormatter.getDistanceUnitLabel());
                    // This check reads the raw visibility, not the formatted distance, so a "-"
                    // from the data source shows "--" whatever formatDistance returns.
                    if (current.getVisibility().equalsIgnoreCase("-")) {
                        home.visibilityValue.setText("--");
                    }
                } catch (Exception e9) {
                    home.visibilityValue.setText("--");
                }
            } catch (Exception e10) {
                // a failing fallback skips the remaining fields
            }
            // Runs whether or not a current entry exists, so the city bar and the time and date
            // are refreshed on every weather update.
            BarText.refreshScreenCities();
            updateDateViews();
        }
    }

    /**
     * Shows the local time at the current entry's location. The current instant in milliseconds is
     * passed as a string, together with the entry's local time offset, to DateFormatter. Nothing
     * changes when the screen is not attached or there is no current entry.
     */
    public static void updateDateViews() {
        String timeText;
        String timePmText;
        String dateText = null;
        ScreenHome homeScreen = get();
        if (homeScreen != null) {
            WeatherData weatherData = ForecastList.getCurrent();
            if (weatherData != null) {
                // Inside this branch weatherData is non-null, so every null test below takes its
                // non-null side.
                String nowMillisStr = String.valueOf(Calendar.getInstance().getTimeInMillis());
                String localTimeOffset = weatherData == null ? null : weatherData.getLocalTimeOffset();
                if (weatherData == null) {
                    timeText = null;
                } else {
                    // The two calls differ only in the boolean flag. The first result fills the
                    // main time text and the second fills the smaller timePmText view.
                    timeText = DateFormatter.formatHourTime(nowMillisStr, false, localTimeOffset, WeatherApp.getActivity());
                }
                if (weatherData == null) {
                    timePmText = null;
                } else {
                    timePmText = DateFormatter.formatHourTime(nowMillisStr, true, localTimeOffset, WeatherApp.getActivity());
                }
                if (weatherData != null) {
                    dateText = DateFormatter.formatDayDate(nowMillisStr, localTimeOffset);
                }
                // The date is split on single spaces, and its second word is treated as the month
                // name.
                String[] dateSplit = dateText.split(" ");
                // five-letter month names are shortened to three letters and a dot
                if (dateSplit[1].length() == 5) {
                    // A five-letter second word keeps its first three letters plus a dot. For
                    // example "March" becomes "Mar.", so "Sat March 9" becomes "Sat Mar. 9". Only
                    // the first three words are kept.
                    dateText = dateSplit[0] + " " + dateSplit[1].charAt(0) + dateSplit[1].charAt(1) + dateSplit[1].charAt(2) + ". " + dateSplit[2];
                }
                homeScreen.timeText.setText(timeText);
                homeScreen.timePmText.setText(timePmText);
                homeScreen.dateText.setText(dateText);
            }
        }
    }

    /**
     * Ignored while animating is set. AppState.detailsOpen is flipped before the animations start, so
     * later reads already see the new state. On opening, the progress indicator is hidden at once.
     * On closing, wasOpen is passed to the end listener.
     */
    public void toggleDetails() {
        if (!this.animating) {
            // The state before the flip picks the animation direction. Opening grows the button
            // from the "down" diameter to the "up" diameter and the panel from zero to
            // dim_home_heightUpD; closing reverses both ranges.
            boolean wasOpen = AppState.detailsOpen;
            if (wasOpen) {
                AppState.detailsOpen = false;
            } else {
                AppState.detailsOpen = true;
                BarText.setProgressAlpha(0.0f);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomButton.getLayoutParams();
            int bottomBtnDiameterDown = (int) getResources().getDimension(R.dimen.dim_home_bottomSizeDown);
            int bottomBtnDiameterUp = (int) getResources().getDimension(R.dimen.dim_home_bottomSizeUp);
            // The default range is for opening and is replaced by the reversed range when the
            // panel was open.
            ValueAnimator valAnimWidth = ValueAnimator.ofInt(bottomBtnDiameterDown, bottomBtnDiameterUp);
            if (wasOpen) {
                valAnimWidth = ValueAnimator.ofInt(bottomBtnDiameterUp, bottomBtnDiameterDown);
            }
            int bottomMarginUp = (int) getResources().getDimension(R.dimen.dim_home_bottomMarginDownB);
            // Half the down diameter is added to the bottom margin, which turns the margin into a
            // centre height for the width listener.
            int bottomMarginUpMin = bottomMarginUp + (bottomBtnDiameterDown / 2);
            // The left and right centre positions use the same 7dp inset and half-diameter rule as
            // updateButtonPosition(). Both are passed on, leaving the width listener to choose one
            // side.
            int bottomLeftMargin = ((int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 7.0f)) + (bottomBtnDiameterDown / 2);
            int bottomRightMargin = (WeatherApp.displayMetrics.widthPixels - ((int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 7.0f))) - (bottomBtnDiameterDown / 2);
            valAnimWidth.addUpdateListener(new HomeWidthAnimListener(this, layoutParams, bottomMarginUpMin, bottomLeftMargin, bottomRightMargin));
            // Both animators run for 300 ms and start back to back, so the button and the panel
            // change together.
            valAnimWidth.setDuration(300);
            valAnimWidth.start();
            RelativeLayout relativeLayout = this.detailedLayout;
            RelativeLayout.LayoutParams panelParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            int heightUp = (int) getResources().getDimension(R.dimen.dim_home_heightUpD);
            // Converting 0dp gives 0 px at any density, so the panel collapses to zero height.
            int heightToZero = (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 0.0f);
            ValueAnimator valAnimHeight = ValueAnimator.ofInt(heightToZero, heightUp);
            if (wasOpen) {
                valAnimHeight = ValueAnimator.ofInt(heightUp, heightToZero);
            }
            // Only the height animator has the end listener, and it receives the state from before
            // the toggle. Any work done when the animation ends is tied to the panel's animation,
            // not the button's.
            valAnimHeight.addListener(new ProgressAnimEndListener(this, wasOpen));
            valAnimHeight.addUpdateListener(new HomeHeightAnimListener(this, panelParams, relativeLayout));
            valAnimHeight.setDuration(300);
            valAnimHeight.start();
            // A breadcrumb is written to the Crashlytics log on every accepted toggle; calls
            // ignored while animating are not logged.
            com.crashlytics.android.Crashlytics.log("ScreenHome Press DetailedButton");
        }
    }
}
