/*
 * Turns the app's timestamp strings into display text. It accepts two forms: ISO-8601-style
 * strings that end in a numeric zone offset, or plain epoch-millisecond strings. parseDate turns
 * either form into a Date, and extractTimeZone reads the trailing offset, so formatting uses a
 * "GMT" + offset zone rather than the device zone. Each formatter builds a SimpleDateFormat from
 * the default locale's language code. Where a clock is shown, it reads the SettingsStore time
 * format, where 0 selects 24-hour patterns. formatDayWithColor also recolors a caller's Paint on
 * weekend days.
 */
package com.seldelix.weathernow.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.SettingsStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatter {

	/**
	 * Shifts the parsed instant by offset milliseconds and writes it back in the string's own
	 * zone. The offset text is appended so the result, which contains ".", parses again through
	 * parseDate's fractional pattern. For example, an offset of 3,600,000 moves the time one hour.
	 * A formatting failure returns "".
	 */
	public static String formatDateWithOffset(String date, long offset) {
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		String timezone = extractTimeZone(date);		
		Date d = new Date(parseDate(date).getTime() + offset);
		String s = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS", locale);
			format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
			s = format.format(d);
			s = s + timezone;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public static long getCurrentUnixTime() {
		return System.currentTimeMillis() / 1000l;
	}

	/**
	 * ut must be an epoch-millisecond number string, or Long.valueOf throws. A null timezone falls
	 * back to the device's default zone.
	 */
	public static String formatDayDate(String ut, String timezone) {
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		SimpleDateFormat format = new SimpleDateFormat("d MMM EEE", locale);
		if (timezone == null) {
			format.setTimeZone(TimeZone.getDefault());
		} else {
			format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		}
		long unitTime = Long.valueOf(ut);
		Date date = new Date(unitTime);
		String dateText = format.format(date);
		return dateText;
	}
	
	/**
	 * With setting 0 the pattern is "HH:mm", and onlyPm gives the empty pattern, so the result is
	 * "". Any other setting uses "hh:mm", or just the AM/PM marker when onlyPm is set.
	 */
	public static String formatHourTime(String ut, boolean onlyPm, String timezone, Context context) {
		int unitType = SettingsStore.getTimeFormat(context);
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		SimpleDateFormat format;
		if (unitType == 0) {
			if (onlyPm) {
				format = new SimpleDateFormat("", locale);
			} else {
				format = new SimpleDateFormat("HH:mm", locale);
			}
		} else {
			if (onlyPm) {
				format = new SimpleDateFormat("a", locale);
			} else {
				format = new SimpleDateFormat("hh:mm", locale);
			}
		}
		if (timezone == null) {
			format.setTimeZone(TimeZone.getDefault());
		} else {
			format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		}
		long unitTime = Long.valueOf(ut);
		Date date = new Date(unitTime);
		return format.format(date);
	}
	
	/**
	 * A string without "-" is read as epoch milliseconds, otherwise as an ISO timestamp with or
	 * without a two-digit fraction. If parsing fails, the trace is printed and the current time is
	 * returned instead, so callers never get null from a ParseException.
	 */
	public static Date parseDate(String date) {
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		Date parsedDate = new Date();
		if (!date.contains("-")) {
			long unitTime = Long.parseLong(date);
			parsedDate = new Date(unitTime);
		} else {
			SimpleDateFormat format;
			if (date.contains(".")) {
				format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSZ", locale);
			} else {
				format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
			}
			try {
				parsedDate = format.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return parsedDate;
	}
	
	/**
	 * Formats in the zone given by the caller rather than the one embedded in date, then
	 * capitalises each word.
	 */
	public static String formatLongDate(String date, String timezone) {
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		SimpleDateFormat format;
		format = new SimpleDateFormat("EEEE d MMMM", locale);
		format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		Date d = parseDate(date);
		return WeatherUtils.toTitleCase(format.format(d));
	}	
	
	/**
	 * hourOffset is counted in hours: each unit adds 3,600,000 ms, e.g. 2 adds 7,200,000
	 */
	public static String formatForecastTime(String date, String timezone, long hourOffset) {
		// In 24-hour mode the whole "HH:mm EEEE d MMMM" text is title-cased, e.g. "14:05 monday 3
		// june" becomes "14:05 Monday 3 June". Otherwise only the date part is title-cased and the
		// "h a" time is prepended as the locale prints it.
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
	    int timeNotation = SettingsStore.getTimeFormat(WeatherApp.getActivity());
		SimpleDateFormat dateTimeFormat;
		String resultDate = "";
		dateTimeFormat = new SimpleDateFormat("HH:mm EEEE d MMMM", locale);
		if (timeNotation == 0) {
			dateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
			Date date1 = parseDate(date);
            // hourOffset is converted to milliseconds as long arithmetic, so large hour counts do
            // not overflow int.
            date1.setTime(date1.getTime() + hourOffset * 60l * 60l * 1000l);
            resultDate = WeatherUtils.toTitleCase(dateTimeFormat.format(date1));
			
		} else {
			SimpleDateFormat timeFormat = new SimpleDateFormat("h a", locale);
			timeFormat.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
            Date date1 = parseDate(date);
            date1.setTime(date1.getTime() + hourOffset * 60l * 60l * 1000l);
			String timeText = timeFormat.format(date1);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE d MMMM", locale);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
            // The date is parsed a second time and shifted the same way, so dateText describes the
            // same instant as timeText.
            Date date3 = parseDate(date);
            date3.setTime(date3.getTime() + hourOffset * 60l * 60l * 1000l);
            String dateText = WeatherUtils.toTitleCase(dateFormat.format(date3));
                resultDate = timeText + " " + dateText;
		}
		return resultDate;
	}
	
    /**
     * The zone comes from the string's own suffix. 24-hour mode yields just the hour, e.g. "15",
     * while 12-hour mode yields e.g. "3 PM".
     */
    public static String formatHour(String date) {
    	int timeNotation = SettingsStore.getTimeFormat(WeatherApp.getActivity());
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
        String timezone = extractTimeZone(date);
        Date d = parseDate(date);
        SimpleDateFormat format;
        format = new SimpleDateFormat("h a", locale);
        if (timeNotation == 0) {
        	format = new SimpleDateFormat("HH", locale);
        }
        format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
        return format.format(d);
    }
	
	public static String formatDayWithColor(String dateFormat, String date, String timezone,
            long msOffset, Paint paint) {
		Locale locale = new Locale(WeatherUtils.getLanguageCode());
		SimpleDateFormat format;
		format = new SimpleDateFormat(dateFormat, locale);
		format.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		Date d = parseDate(date);

		GregorianCalendar gc2 = new GregorianCalendar();
		TimeZone tz = gc2.getTimeZone();
		int rawOffsetInMsec = tz.getRawOffset();

		// msOffset shifts both the printed text and the weekday used for coloring.
		long msec = d.getTime() + msOffset;
		Date date1 = new Date(msec);

		Calendar cal = new GregorianCalendar();
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		cal.setTimeInMillis(msec);
		cal.setTimeZone(TimeZone.getTimeZone("GMT" + timezone));
		// The first day of the week comes from the default locale, while DAY_OF_WEEK is taken in
		// the place's zone.
		int firstDayOfWeekIndex = cal.getFirstDayOfWeek();
		int currentDayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK);
		
		// weekend days are painted in a highlight color, chosen by the locale's first day of week
		int uk_weekendColor = Color.argb(255, 0xff, 0x8f, 0x7d);
		int defaultColor = Color.argb(255, 0xff, 0xff, 0xff);
		if (firstDayOfWeekIndex == 0) {
			if (currentDayOfWeekIndex == 6 || currentDayOfWeekIndex == 5) {
				paint.setColor(uk_weekendColor);
			} else {
				paint.setColor(defaultColor);
			}
		}
		// Calendar numbers days from SUNDAY=1 to SATURDAY=7. When weeks start on Sunday, Friday
		// (6) and Saturday (7) are highlighted. When they start on Monday, Sunday (1) and Saturday
		// (7) are highlighted. Any other first day leaves the paint color unchanged.
		if (firstDayOfWeekIndex == 1) {
			if (currentDayOfWeekIndex == 6 || currentDayOfWeekIndex == 7) {
				paint.setColor(uk_weekendColor);
			} else {
				paint.setColor(defaultColor);
			}
		}
		if (firstDayOfWeekIndex == 2) {
			if (currentDayOfWeekIndex == 1 || currentDayOfWeekIndex == 7) {
				paint.setColor(uk_weekendColor);
			} else {
				paint.setColor(defaultColor);
			}
		}
		return format.format(date1);
	}	
	
	/**
	 * The update stamps are epoch seconds. The newer of the current and forecast stamps wins, and
	 * a missing stamp counts as 0.
	 */
	public static String getLastUpdateTime() {
		WeatherData current = ForecastList.getCurrent();
		if (current == null) {
			return "No update time";
		} else {
			long currentUpdate = 0;
			if (current.getLastUpdateCurrent() != null) {
				currentUpdate = Long.parseLong(current.getLastUpdateCurrent());
			}
			long forecastUpdate = 0;
			if (current.getLastUpdateForecast15() != null) {
				forecastUpdate = Long.parseLong(current.getLastUpdateForecast15());
			}

			long updateTime = currentUpdate;
			if (updateTime < forecastUpdate) {
				updateTime = forecastUpdate;
			}
			
			// Seconds to milliseconds. SimpleDateFormat.format accepts the Long as a millisecond
			// instant.
			updateTime *= 1000l;
			
			Locale locale = new Locale(WeatherUtils.getLanguageCode());	
			
			SimpleDateFormat format = new SimpleDateFormat("d MMM hh:mm a", locale);
			int timeNotation = SettingsStore.getTimeFormat(WeatherApp.getActivity());
			
			if (timeNotation == 0) {
				
				format = new SimpleDateFormat("d MMM HH:mm", locale);
			}
			TimeZone tz = TimeZone.getDefault();
			format.setTimeZone(tz);

			// Only when the device zone ID is exactly "GMT" (ignoring case) is the zone's DST
			// saving added to the shown time.
			if (tz.getID().equalsIgnoreCase("GMT")) {
				updateTime += tz.getDSTSavings();
			}
			
 
			return format.format(updateTime);
		}
	}
	
	/**
	 * Takes the last six characters, such as "+03:00". If they hold no colon, it takes five, such
	 * as "+0300". The result is always prefixed with "GMT" to build a TimeZone, and date must be
	 * at least six characters long.
	 */
	public static String extractTimeZone(String date) {
        String timezone = date.substring(date.length() - 6);
		if (!timezone.contains(":")) {
			timezone = date.substring(date.length() - 5);
		}
		return timezone;
	}
	
}
