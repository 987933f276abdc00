/*
 * Keeps one ongoing notification, with id 1, showing the weather of the city whose id
 * SettingsStore holds. Each start command loads the saved city list and finds that city by id,
 * ignoring case. If there is no id, no list or no match, or the intent asks for deletion, it
 * clears the stored id and cancels the notification. Otherwise it starts a WeatherFetchTask thread
 * and draws the notification at once from saved data; after a successful fetch the task calls
 * updateNotification again. updateNotification repeats the lookup from storage on its own, and the
 * service stops itself after every command.
 */
package com.seldelix.weathernow.notification;

import ada.log.Logger;
import weather.Info.InfoLib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.R.drawable;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.utils.WeatherUtils;

public class WeatherNow_Service extends Service
{

	public WeatherNow_Service()
	{

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		int result = super.onStartCommand(intent, flags, startId);

		String widgetCityId = SettingsStore.getWidgetCityId(this);
		ForecastList cities = CityStore.loadCities(this);

		// Any intent with the delete extra removes the notification, whatever id it carries; a
		// null intent skips that check.
		if (widgetCityId == null || cities == null || (intent != null && intent.hasExtra("key_delete_id")))
		{
			SettingsStore.setWidgetCityId(this, null);
			cancelNotification();
			stopSelf();
			return result;
		}

		WeatherData city = null;
		// The first city whose id matches, ignoring case, is used.
		for (WeatherData data : cities)
		{
			if (data.getCityId().equalsIgnoreCase(widgetCityId))
			{
				city = data;
				break;
			}
		}

		if (city == null)
		{
			SettingsStore.setWidgetCityId(this, null);
			cancelNotification();
			stopSelf();
			return result;
		}

		// InfoLib gets the application context before the fetch thread calls into it.
		InfoLib.initN(getApplicationContext());

		Thread fetchThread = new Thread(new WeatherFetchTask(this, city, widgetCityId, this, cities));
		fetchThread.start();

		// Drawn now from stored data, so the notification does not wait for the network; the fetch
		// task redraws it later.
		updateNotification();

		// stopSelf does not end the fetch thread, which keeps this object so it can call
		// updateNotification.
		stopSelf();

		return result;
	}

	/**
	 * Maps a weather icon name, ignoring case, to the prefix of a numbered notification icon from
	 * one of eight families such as "__fog_" or "__moon_". Several names share a prefix: "haze",
	 * "dense_fog" and "light_fog" all give "__fog_". Any name not listed falls back to
	 * "__thunder_".
	 */
	public static String iconPrefixFor(String aName)
	{
		return aName.equalsIgnoreCase("cloudy") ? "__clouds_"
			: aName.equalsIgnoreCase("cw_no_report_icon") ? "__alert_"
				: aName.equalsIgnoreCase("dense_fog") ? "__fog_" : aName.equalsIgnoreCase("early_fog") ? "__fog_"
					: aName.equalsIgnoreCase("flood") ? "__alert_" : aName.equalsIgnoreCase("hail") ? "__alert_"
						: aName.equalsIgnoreCase("haze") ? "__fog_" : aName.equalsIgnoreCase("heavy_rain") ? "__rain_"
							: aName.equalsIgnoreCase("heavy_snow") ? "__snow_"
								: aName.equalsIgnoreCase("high_clouds") ? "__clouds_"
									: aName.equalsIgnoreCase("hurricane") ? "__alert_"
										: aName.equalsIgnoreCase("ice_fog") ? "__fog_"
											: aName.equalsIgnoreCase("light_fog") ? "__fog_"
												: aName.equalsIgnoreCase("light_snow") ? "__snow_"
													: aName.equalsIgnoreCase("mostly_cloudy") ? "__clouds_"
														: aName.equalsIgnoreCase("mostly_sunny") ? "__sun_"
															: aName.equalsIgnoreCase("night_c") ? "__moon_"
																: aName.equalsIgnoreCase("night_clear") ? "__moon_"
																	: aName.equalsIgnoreCase("night_high_clouds") ? "__clouds_"
																		: aName.equalsIgnoreCase("night_mc") ? "__clouds_"
																			: aName.equalsIgnoreCase("night_mostly_clear") ? "__clouds_"
																				: aName.equalsIgnoreCase("night_mostly_cloudy") ? "__clouds_"
																					: aName.equalsIgnoreCase("night_partly_cloudy") ? "__sun_"
																						: aName.equalsIgnoreCase("night_sprinkles") ? "__rain_"
																							: aName.equalsIgnoreCase("night_thunderstorms") ? "__thunder_"
																								: aName.equalsIgnoreCase("partly_cloudy") ? "__clouds_"
																									: aName.equalsIgnoreCase("passing_clouds") ? "__clouds_"
																										: aName.equalsIgnoreCase("rain") ? "__rain_"
																											: aName.equalsIgnoreCase("sandstorm") ? "__alert_"
																												: aName.equalsIgnoreCase("scattered_tstorms") ? "__thunder_"
																													: aName.equalsIgnoreCase("severe_tstorms") ? "__thunder_"
																														: aName.equalsIgnoreCase("showers") ? "__rain_"
																															: aName.equalsIgnoreCase("sleet") ? "__rain_"
																																: aName.equalsIgnoreCase("snow_rain_mix") ? "__rain_"
																																	: aName.equalsIgnoreCase("snow") ? "__snow_"
																																		: aName.equalsIgnoreCase("sprinkles") ? "__rain_"
																																			: aName.equalsIgnoreCase("sunny") ? "__sun_"
																																				: aName.equalsIgnoreCase("tornado") ? "__alert_"
																																					: aName.equalsIgnoreCase("tstorms") ? "__thunder_" : "__thunder_";
	}

	// Resolves an icon resource id by field name via reflection; 0 when not found
	public static int iconResourceFor(String aName)
	{
		// The name must be a public static int field of R.drawable. getInt(null) reads the
		// static value, and lookup failures are only printed.
		int result = 0;
		try
		{
			result = drawable.class.getField(aName).getInt(null);
		}
		catch (IllegalAccessException aException)
		{
			aException.printStackTrace();
		}
		catch (NoSuchFieldException aException)
		{
			aException.printStackTrace();
		}
		return result;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Rebuilds the notification from stored data. It reloads the cities and the stored id, and
	 * when nothing matches it clears the id and cancels the notification, as onStartCommand does.
	 * The small icon shows the rounded temperature as a picture; the custom view shows the icon,
	 * city name, description and temperature text.
	 */
	void updateNotification()
	{
		Logger.debug("WeatherNow_Service update");

		ForecastList cities = CityStore.loadCities(this);
		String widgetCityId = SettingsStore.getWidgetCityId(this);

		if (cities == null || widgetCityId == null)
		{
			SettingsStore.setWidgetCityId(this, null);
			cancelNotification();
			return;
		}

		WeatherData widgetCity = null;
		for (WeatherData data : cities)
		{
			if (data.getCityId().equalsIgnoreCase(widgetCityId))
			{
				widgetCity = data;
				break;
			}
		}

		if (widgetCity == null)
		{
			SettingsStore.setWidgetCityId(this, null);
			cancelNotification();
			return;
		}

		int temperatureUnit = SettingsStore.getTemp(this);

		String cityName = widgetCity.getName();
		String iconName = widgetCity.getIconName();
		String description = widgetCity.getDescription();
		String temperatureString = widgetCity.getTemperature();
		String notificationTemperatureText = "-";

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		long now = System.currentTimeMillis();

		Notification aNotification = null;
		Intent intent = new Intent(this, RootActivity.class);

		// Without a temperature or an icon name, the small icon is the __empty drawable and the
		// text stays "-".
		if (temperatureString != null && iconName != null)
		{
			int temperatureRounded = Math.round(Float.valueOf(temperatureString));
			// Unit 0 converts the stored value with the Fahrenheit-to-Celsius formula, so "50"
			// gives 5 * 18 / 9 = 10. Any other unit shows the stored value rounded, so "50.6"
			// gives 51.
			if (temperatureUnit == 0)
				temperatureRounded = Math.round(5.0f * (Float.valueOf(temperatureString) - 32.0f) / 9.0f);

			notificationTemperatureText = "" + temperatureRounded;
			String prefix = iconPrefixFor(iconName);
			// Below zero an extra underscore marks the sign and the number is made positive:
			// "rain" at -3 looks up "__rain__3", and "sunny" at 12 looks up "__sun_12". A missing
			// drawable makes iconResourceFor return 0.
			if (temperatureRounded < 0)
				prefix = prefix + "_";
			int icon = iconResourceFor(prefix + Math.abs(temperatureRounded));

			aNotification = new Notification.Builder(getApplicationContext())
				.setContentText("").setSmallIcon(icon).setWhen(now).setAutoCancel(false).build();
		}
		else
		{
			aNotification = new Notification.Builder(getApplicationContext())
				.setContentText("").setSmallIcon(R.drawable.__empty).setWhen(now).setAutoCancel(false).build();
		}

		// Tapping the notification opens RootActivity; the request code and the flags are 0.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

		RemoteViews contentView = new RemoteViews(WeatherApp.packageName, R.layout.notification_weathernow);

		if (iconName != null)
		{
			int resId = WeatherUtils.getWeatherIconId(iconName, true);
			contentView.setImageViewResource(R.id.imageWeather, resId);
		}
		else
		{
			contentView.setImageViewResource(R.id.imageWeather, 0);
		}

		contentView.setTextViewText(R.id.textCityName, cityName);
		contentView.setTextViewText(R.id.textDiscription, description);
		contentView.setTextViewText(R.id.textTemperature, notificationTemperatureText);

		aNotification.contentIntent = pendingIntent;
		aNotification.contentView = contentView;
		// The ongoing and no-clear flags keep the notification from being swiped or cleared away,
		// and with auto-cancel off it stays after a tap.
		aNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		aNotification.flags |= Notification.FLAG_NO_CLEAR;
		// Id 1 matches cancelNotification, so each call replaces the previous notification rather
		// than adding another.
		notificationManager.notify(1, aNotification);

	}

	void cancelNotification()
	{
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1);
		Logger.debug("WeatherNow_Service deleteNotification");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

}
