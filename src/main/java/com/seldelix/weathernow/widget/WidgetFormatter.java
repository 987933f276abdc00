/*
 * Turns WeatherData fields and user settings into the strings, colours and shapes that a weather
 * widget draws. Most text getters share one pattern: a null WeatherData yields fixed sample text,
 * a null field yields "--", and any exception is caught and turned into "--" or the getter's
 * starting value. Unit choices are integer settings read from SettingsStore on every call, with
 * numeric conversion delegated to UnitConverter, while temperature strings are treated as
 * Fahrenheit and converted here. createRoundedRectPath supplies the shapes that drawShadow fills
 * as a translucent card with a darker bottom strip.
 */
package com.seldelix.weathernow.widget;

import ada.UnitConverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.prefs.WidgetStore;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.luckycatlabs.sunrisesunset.SunriseSunsetCalculator;
import com.luckycatlabs.sunrisesunset.dto.Location;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class WidgetFormatter {

    /**
     * On API 21 and later the drawable is resolved against the application's theme, so theme
     * attributes inside it come from the app theme rather than from this context; older releases
     * use the single-argument form, which takes no theme.
     */
    public static Drawable loadDrawable(Context context, int id) {
        Drawable result = null;
        if (Build.VERSION.SDK_INT >= 21) {
            result = context.getResources().getDrawable(id, context.getApplicationContext().getTheme());
        }
        else {
            result = context.getResources().getDrawable(id);
        }
        return result;
    }

    /**
     * Setting 0 converts the Fahrenheit input to whole Celsius, e.g. "68.5" gives round(36.5*5/9)
     * = round(20.28) = 20; any other setting only rounds, so "68.5" gives 69. Float.valueOf throws
     * on non-numeric text, and every caller in this class catches that.
     */
    static String formatTemperature(String temp, Context context) {
        String result = "";
        switch (SettingsStore.getTemp(context)) {
            case 0: {
        result = "" + Math.round((Float.valueOf(temp) - 32) * 5 / 9);
            }
            break;
            default: {
                result = "" + Math.round(Float.valueOf(temp));
            }
        }
        return result;
    }

    /**
     * Returns a bare number with no degree sign, unlike the dew point and feels-like texts. Null
     * weather gives the sample "-72"; a parse failure leaves the starting "--".
     */
    static String getTemperatureText(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "-72";
        }
        else {
            try {
                String temp = weather.getTemperature();
                if (temp == null) {
                    result = "--";
                }
                else {
                    result = formatTemperature(temp, context);
                }
            }
            catch (Exception e){}
        }
        return result;
    }

    /**
     * Same flow as the temperature text, but the degree sign is appended only to converted values,
     * so "--" never gets one.
     */
    static String getDewPointText(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "-72°";
        }
        else {
            try {
                String temp = weather.getDewPoint();
                if (temp == null) {
                    result = "--";
                } else {
                    result = formatTemperature(temp, context) + "°";
                }
            }
            catch (Exception e){}
        }
        return result;
    }

    /**
     * The unit label and the conversion come from the same distance setting, 0 for toMiles and 1
     * for toKilometers, and the number and label are joined by a single space. Any exception,
     * including a failed resource lookup, yields "--".
     */
    static String getVisibilityText(Context context, WeatherData weather) {
        String result = "--";
        try {
            String distUnitS = "";
            int distUnit = SettingsStore.getDistUnit(context);
            // Preset to the miles label so that a setting other than 0 or 1 still leaves a label
            // in place.
            distUnitS = context.getResources().getString(R.string.key_ml);
            switch (distUnit) {
                case 0: {
                    distUnitS = context.getResources().getString(R.string.key_ml);
                }
                break;
                case 1: {
                    distUnitS = context.getResources().getString(R.string.key_km);
                }
                break;
                default: {
                }
            }

            // With no weather, the sample value 8 is shown with the chosen label and is not
            // converted.
            if (weather == null) {
                result = "8 "+distUnitS;
            } else {
                result = "";
                String distance = weather.getVisibility();
                if (distance == null) {
                    result = "--";
                } else {

                    switch (distUnit) {
                        case 0: {
                            result = result + UnitConverter.toMiles(distance);
                        }
                        break;
                        case 1: {
                            result = result + UnitConverter.toKilometers(distance);
                        }
                        break;
                        default: {
                        }
                    }
                    result += " "+distUnitS;
                }
            }
        }
        catch(Exception e) {
            result = "--";
        }
        return result;
    }

    /**
     * Empty, "-" or null input counts as no reading and gives "--". Otherwise the raw string goes
     * to toMillibars, toInchesHg, toTorr or toKilopascals for settings 0 to 3, and the
     * whole-number result is printed without a unit; any other setting prints 0.
     */
    static String formatPressure(String pressure, Context context) {
        String result = "";
        if (pressure ==null || pressure.equalsIgnoreCase("") || pressure.equalsIgnoreCase("-")) {
            result = "--";
        }
        else {
            int press = 0;
            int unit = SettingsStore.getPressureUnit(context);
            switch (unit) {
                case 0: {
                    press = UnitConverter.toMillibars(pressure);
                }
                break;
                case 1: {
                    press = UnitConverter.toInchesHg(pressure);
                }
                break;
                case 2: {
                    press = UnitConverter.toTorr(pressure);
                }
                break;
                case 3: {
                    press = UnitConverter.toKilopascals(pressure);
                }
                break;
            }

            result = "" + press;
        }
        return result;
    }

    /**
     * Needs both a speed and a direction text, and either one missing gives "--". The speed goes
     * to toMph, toKmh, toMetersPerSecond or toKnots for wind settings 0 to 3 (any other setting
     * leaves 0) and is followed by the lower-cased direction, e.g. 15 and "SW" give "15 sw".
     */
    static String formatWindSpeed(String windSpeed, String type, Context context) {
        String result = "";
        if (windSpeed==null || windSpeed.equalsIgnoreCase("") || windSpeed.equalsIgnoreCase("-")) {
            result = "--";
        }
        else if (type == null) {
            result = "--";
        }
        else {
            int unit = SettingsStore.getWindSpeedUnit(context);
            int speed = 0;
            switch (unit) {
                case 0: {
                    speed = UnitConverter.toMph(windSpeed);
                }
                break;
                case 1: {
                    speed = UnitConverter.toKmh(windSpeed);
                }
                break;
                case 2: {
                    speed = UnitConverter.toMetersPerSecond(windSpeed);
                }
                break;
                case 3: {
                    speed = UnitConverter.toKnots(windSpeed);
                }
                break;
            }

            result = "" + speed + " " + type.toLowerCase();
        }
        return result;
    }

    /**
     * The result is never null: "empty" is returned for missing weather, a null icon name, or any
     * exception.
     */
    static String getIconName(WeatherData weather) {
        String result = "";
        if (weather == null) {
            result = "empty";
        }
        else {
            try {
                result = weather.getIconName();
                if (result ==null) {
                    result = "empty";
                }
            }
            catch (Exception e){
                result = "empty";
            }
        }
        return result;
    }


    /**
     * With no weather a fixed sample sentence is returned; otherwise the description passes
     * through unchanged, and null or an exception gives "--".
     */
    static String getForecastText (WeatherData weather)
    {
        String result;
        if (weather == null) {
            result = "В отельных районах  облачно. Умеренно и тепло.";
        }
        else {
            try {
                result = weather.getDescription();
                if (result == null) {
                    result = "--";
                }
            }
            catch (Exception e) {
                result = "--";
            }
        }
        return result;
    }

    /**
     * The colour follows the Celsius value whatever the unit setting: above 0 gives #FFBF00, below
     * 0 gives #72C9FF, and exactly 0 stays #FFFFFF. For example "33" gives round(0.56) = 1, "32"
     * gives 0, and "31" gives round(-0.56) = -1. Null weather gives #FFBF00.
     */
    static String getTemperatureColor(WeatherData weather) {
        String result = "#FFFFFF";
        if (weather == null) {
            result = "#FFBF00";
        }
        else {
            try {
                String temp = weather.getTemperature();
                if (temp == null) {
                    result = "#FFFFFF";
                }
                else {
                    int resTemp = Math.round((Float.valueOf(temp) - 32) * 5 / 9);
                    if (resTemp > 0) {
                        result = "#FFBF00";
                    }
                    if (resTemp < 0) {
                        result = "#72C9FF";
                    }
                }
            }
            catch (Exception e){
                result = "#FFFFFF";
            }
        }
        return result;
    }

    /**
     * Builds a closed rectangle path in which each corner is either a quadratic curve or square,
     * chosen by tl, tr, br and bl. Radii are clamped to between 0 and half the width or height, so
     * a 100x40 box with rx = ry = 30 draws with rx 30 and ry 20. Drawing starts on the right edge
     * just below the top-right corner and runs counter-clockwise on screen with relative moves.
     * Every corner uses rx horizontally and ry vertically whether it is rounded or not, so the
     * straight edges are width-2rx and height-2ry long.
     */
    public static Path createRoundedRectPath(float left, float top, float right, float bottom,
                                             float rx, float ry, boolean tl, boolean tr, boolean br,
                                             boolean bl)
    {
        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        path.moveTo(right, top + ry);
        // The quadratic control point sits on the sharp corner, so the curve bends from the right
        // edge onto the top edge. The square branch walks the same rx by ry offset as two lines,
        // so the next segment starts at the same point either way.
        if (tr)
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        else{
            path.rLineTo(0, -ry);
            path.rLineTo(-rx,0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        else{
            path.rLineTo(-rx, 0);
            path.rLineTo(0,ry);
        }
        // Each side runs only between its two corners, because the corner steps on either side
        // already cover rx or ry of its length.
        path.rLineTo(0, heightMinusCorners);

        if (bl)
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        else{
            path.rLineTo(0, ry);
            path.rLineTo(rx,0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        else{
            path.rLineTo(rx, 0);
            path.rLineTo(0,-ry);
        }

        path.rLineTo(0, -heightMinusCorners);

        // The final line already returns to the start point; close() ends the contour so that
        // filling treats it as one closed shape.
        path.close();

        return path;
    }


    /**
     * Fills a translucent black card that is maxSizeX by maxSize from the canvas origin, with its
     * bottom heightShadow pixels drawn darker. The body uses half of backgroundAlpha and the strip
     * 81% of it, e.g. alpha 128 gives 64 and 103 after truncation. Path.op needs API 19, so older
     * releases build the strip as a separate rectangle instead of subtracting shapes.
     */
    static void drawShadow(Context context, Canvas canvas, int maxSizeX, int maxSize, int radius, int backgroundAlpha, int heightShadow) {
        Paint paintAlpha = new Paint();
        paintAlpha.setAntiAlias(true);

        int alphaLevel = (int)(backgroundAlpha * 0.5F);
        int alphaLevel2 = (int)(backgroundAlpha * 0.81F);

        if (Build.VERSION.SDK_INT >= 19) {
            int curRadius = radius;
            Path path = WidgetFormatter.createRoundedRectPath(
                    0, 0, maxSizeX, maxSize - heightShadow, curRadius, curRadius,
                    true, true, true, true);

            Path pathBig = WidgetFormatter.createRoundedRectPath(
                    0, 0, maxSizeX, maxSize, curRadius, curRadius,
                    true, true, true, true);


            // Shadow strip: the part of the full shape not covered by the raised one
            Path resultPath = new Path();
            resultPath.op(pathBig, path, Path.Op.XOR);
            // The XOR result excludes the body, so the two fills do not overlap and the order of
            // drawing does not change the blend.
            paintAlpha.setARGB(alphaLevel2, 0, 0, 0);
            canvas.drawPath(resultPath, paintAlpha);
            paintAlpha.setARGB(alphaLevel, 0, 0, 0);
            canvas.drawPath(path, paintAlpha);

        } else {
            int curRadius = radius;
            // On older releases the body keeps square bottom corners so that it meets the strip's
            // square top edge without a gap.
            Path path = WidgetFormatter.createRoundedRectPath(
                    0, 0, maxSizeX, maxSize - heightShadow, curRadius, curRadius,
                    true, true, false, false);

            // The strip spans from maxSize-heightShadow to maxSize, directly below the body, and
            // only its bottom corners are rounded.
            Path pathBig = WidgetFormatter.createRoundedRectPath(
                    0, maxSize - heightShadow, maxSizeX, maxSize, curRadius, curRadius,
                    false, false, true, true);
            paintAlpha.setARGB(alphaLevel2, 0, 0, 0);
            canvas.drawPath(pathBig, paintAlpha);
            paintAlpha.setARGB(alphaLevel, 0, 0, 0);
            canvas.drawPath(path, paintAlpha);
        }
        }

    /**
     * Returns the alpha as a decimal string. With no store it uses the value currently held in
     * WidgetConfigActivity.mAlphaVal; otherwise it uses the stored "widget_alpha" entry, falling
     * back to "128" when that entry is missing or when the lookup or the String cast throws.
     */
    static String getWidgetAlpha(WidgetStore cache) {
        String result = "";
        try {
            if (cache == null) {
                result = "" + WidgetConfigActivity.mAlphaVal;
            }
            else {
                result = (String)cache.get("widget_alpha");
                if (result == null) {
                    result = "128";
                }
            }
        } catch (Exception e) {
            result = "128";
        }
        return result;
    }


    /**
     * Each of these label getters returns one string resource in the context's current locale and
     * does not depend on any weather data.
     */
    static String getSunriseLabel(Context context) {
        return context.getResources().getString(R.string.key_sunrise);
    }

    static String getSunsetLabel(Context context) {
        return context.getResources().getString(R.string.key_sunset);
    }

    static String getVisibilityLabel(Context context) {
        return context.getResources().getString(R.string.key_visibility);
    }

    static String getDewPointLabel(Context context) {
        return context.getResources().getString(R.string.key_dewpoint);
    }

    /**
     * With needUnit the result is the wind word followed by a space and the unit in brackets, e.g.
     * key_Wind plus key_kmh for setting 1. A setting outside 0 to 3 leaves unit null, which prints
     * as "(null)".
     */
    static String getWindLabel(Context context, boolean needUnit) {
        String result = "";
        if (needUnit) {
            String unit = null;
            int windUnit = SettingsStore.getWindSpeedUnit(context);
            switch (windUnit) {
                case 0: {
                    unit = context.getResources().getString(R.string.key_mph);
                }
                break;
                case 1: {
                    unit = context.getResources().getString(R.string.key_kmh);
                }
                break;
                case 2: {
                    unit = context.getResources().getString(R.string.key_ms);
                }
                break;
                case 3: {
                    unit = context.getResources().getString(R.string.key_knots);
                }
                break;
            }

            result = context.getResources().getString(R.string.key_Wind) + " " +"("+unit+")";
        }
        else {
            result = context.getResources().getString(R.string.key_Wind);
        }
        return result;
    }

    static String getPressureLabel(Context context) {
        return context.getResources().getString(R.string.key_pressure);
    }

    static String getHumidityLabel(Context context) {
        return context.getResources().getString(R.string.key_humidity);
    }

    static String getComfortLabel(Context context) {
        return context.getResources().getString(R.string.key_comfort);
    }

    /**
     * Sunrise is computed from the coordinates rather than read from the weather data. The
     * device's current date, the location and a "GMT" plus offset zone ID go to the calculator,
     * and the official sunrise is passed to UnitFormatter.formatTime with the same offset. Null
     * weather gives the sample "06:20", and any exception gives "--".
     */
    static String getSunriseTime(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "06:20";
        }
        else {
            try {
                Calendar calendarLoc = Calendar.getInstance();
                String localTimeOffset = weather.getLocalTimeOffset();
                Location loc = new Location(weather.getLat(), weather.getLong());
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(loc, "GMT" + localTimeOffset);
                result = UnitFormatter.formatTime(calculator.getOfficialSunriseForDate(calendarLoc), false, localTimeOffset, context);
                if (result == null) {
                    result = "--";
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * Mirrors the sunrise calculation but asks for the official sunset; null weather gives the
     * sample "21:45".
     */
    static String getSunsetTime(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "21:45";
        }
        else {
            try {
                Calendar calendarLoc = Calendar.getInstance();
                String localTimeOffset = weather.getLocalTimeOffset();
                Location loc = new Location(weather.getLat(), weather.getLong());
                SunriseSunsetCalculator calculator = new SunriseSunsetCalculator(loc, "GMT" + localTimeOffset);
                result = UnitFormatter.formatTime(calculator.getOfficialSunsetForDate(calendarLoc), false, localTimeOffset, context);
                if (result == null) {
                    result = "--";
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * A null speed is caught here, while a null direction is left to formatWindSpeed, which also
     * answers "--".
     */
    static String getWindText(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
             result = "15 юз";
        }
        else {
            try {
                String wind = weather.getWindSpeed();
                if (wind == null) {
                    result = "--";
                } else {
                    result = formatWindSpeed(wind, weather.getWindShort(), context);
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * Unlike the other text getters, null weather gives "--" instead of a sample. The unit suffix
     * follows the pressure setting and is joined to the number with no space; setting 1 uses a
     * double-quote mark, giving text such as 30".
     */
    static String getPressureText(Context context, WeatherData weather, boolean needUnit) {
        String result = "--";
        if (weather == null) {
            result = "--";
        }
        else {
            try {
                String unit = "";
                int pressureUnit = SettingsStore.getPressureUnit(context);
                switch (pressureUnit) {
                    case 0: {
                        unit = context.getResources().getString(R.string.key_mb);
                    }
                    break;
                    case 1: {
                        unit = "\"";
                    }
                    break;
                    case 2: {
                        unit = context.getResources().getString(R.string.key_torr);
                    }
                    break;
                    case 3: {
                        unit = context.getResources().getString(R.string.key_kpa);
                    }
                    break;
                }

                // When the torr label was chosen and the default locale prints as ru_RU (compared
                // ignoring case), the suffix is replaced by a fixed Cyrillic abbreviation.
                String tag = Locale.getDefault().toString();
                if (unit.equalsIgnoreCase(context.getResources().getString(R.string.key_torr)) &&
                        tag.equalsIgnoreCase("ru_ru") ) {
                    unit = "мм";
                }

                String press = weather.getBaroPressure();
                if (press ==null) {
                    result = "--";
                }
                else {
                    result = formatPressure(press, context) + unit;
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * The humidity string is used as given, with a percent sign appended and no parsing or
     * rounding.
     */
    static String getHumidityText(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "99%";
        }
        else {
            try {
                String humidity = weather.getHumidity();
                if (humidity == null) {
                    result = "--";
                }
                else {
                    result = humidity + "%";
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * Uses the comfort value from the weather data, converted with the same rules as the air
     * temperature and followed by a degree sign; null weather gives the sample "68°".
     */
    static String getFeelsLikeText(Context context, WeatherData weather) {
        String result = "--";
        if (weather == null) {
            result = "68°";
        }
        else {
            try {
                String feels = weather.getComfort();
                if (feels == null) {
                    result = "--";
                }
                else {
                    result = formatTemperature(feels, context);
                    result = result + "°";
                }
            }
            catch (Exception e){
                result = "--";
            }
        }
        return result;
    }

    /**
     * timestamp is epoch milliseconds as a decimal string; anything unparseable gives "--".
     * Output has the form day, month name, weekday, with a trailing space so a time can follow.
     */
    public static String formatDate(String timestamp, String utcOffset, boolean needWeek) {
        String result = "";
        try {

            // Month and weekday names follow the language code from WeatherUtils, not the context.
            // In English, needWeek gives text such as "5 June. Monday. ", and without it "5 June
            // ".
            Locale locale = new Locale(WeatherUtils.getLanguageCode());
            SimpleDateFormat format = new SimpleDateFormat("d MMMM. EEEE. ", locale);
            if (!needWeek) {
                format = new SimpleDateFormat("d MMMM ", locale);
            }

            // A null offset formats in the device zone; otherwise "GMT" plus an offset such as
            // "+3" is used, and an ID that Java does not recognise falls back to GMT without
            // throwing.
            if (utcOffset == null) {
                format.setTimeZone(TimeZone.getDefault());
            } else {
                format.setTimeZone(TimeZone.getTimeZone("GMT" + utcOffset));
            }


            Date myDate = new Date(Long.valueOf(timestamp).longValue());
            result = format.format(myDate);
        }
        catch (Exception e){
            result = "--";
        }
        return result;
    }

    /**
     * Builds the name, comma, country, then the date and both formatHourTime results (called with
     * false, then true) appended back to back, for the current moment at the location's offset,
     * and title-cases the whole string. Null weather or any exception keeps the fixed sample text.
     */
    static String getLocationDateText(Context context, WeatherData weather) {
        String result = "Ульяновск, Россия. 25 Июня. Понедельник. 16:25";

        if (weather == null) {
        }
        else {
            try {
                String location = weather.getName();
                String country = weather.getCountryLoc();
                // The current time is passed as epoch milliseconds in text form because formatDate
                // and formatHourTime both take the timestamp as a string.
                String date = String.valueOf(Calendar.getInstance().getTimeInMillis());

                String utc = location == null ? null : weather.getLocalTimeOffset();
                String time = location == null ? null : DateFormatter.formatHourTime(date, false,utc, context);
                String timeAMPM = location == null ? null : DateFormatter.formatHourTime(date, true, utc, context);
                String dateRes = (location == null ? null : formatDate(date, utc, true));
                result = WeatherUtils.toTitleCase(location + ", " + country + ". " + dateRes + time + timeAMPM);
            }
            catch (Exception e){
            }
        }
        return result;
    }


    /**
     * Same as the dated location text but without the country and without the weekday, so the date
     * part reads like "5 June " before the two times.
     */
    static String getLocationShortText(Context context, WeatherData weather) {
        String result = "Ульяновск, Россия. 25 Июня. Понедельник. 16:25";

        if (weather == null) {
        }
        else {
            try {
                String location = weather.getName();
                String date = String.valueOf(Calendar.getInstance().getTimeInMillis());

                String utc = location == null ? null : weather.getLocalTimeOffset();
                String time = location == null ? null : DateFormatter.formatHourTime(date, false,utc, context);
                String timeAMPM = location == null ? null : DateFormatter.formatHourTime(date, true, utc, context);
                String dateRes = (location == null ? null : formatDate(date, utc, false));
                result = WeatherUtils.toTitleCase(location + ". " + dateRes + time + timeAMPM);
            }
            catch (Exception e){
            }
        }
        return result;
    }

    /**
     * Null weather or an exception keeps the fixed sample city name, a null name gives "--", and
     * otherwise the name is title-cased by WeatherUtils.
     */
    static String getLocationName(Context context, WeatherData weather) {
        String result = "Ульяновск";

        if (weather == null) {
        }
        else {
            try {
                String location = weather.getName();
                if (location == null) {
                    result = "--";
                } else {
                    result = WeatherUtils.toTitleCase(location);
                }
            }
            catch (Exception e){
            }
        }
        return result;
    }

}
