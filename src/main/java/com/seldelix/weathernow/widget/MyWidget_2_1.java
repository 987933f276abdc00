/*
 * Renders a home-screen widget as one bitmap and pushes it through RemoteViews, redrawing it on
 * system update calls, on unlock and on a few app-defined broadcasts. updateWidget is the shared
 * entry point: it looks up the widget's stored city through WidgetStore and CityStore, shows an
 * error-message bitmap when that lookup fails, and otherwise draws the current weather at once and
 * starts a Widget2_1UpdateTask thread with the same views and data. A single static time-tick
 * receiver is shared by all provider instances. onEnabled and onUpdate register it on the
 * application context, and onDeleted and onDisabled unregister it, ignoring the exception raised
 * when it was not registered. Both bitmap builders scale a fixed drawing grid by a factor taken
 * from the larger display side, capped at 4.
 */
package com.seldelix.weathernow.widget;

import weather.Info.InfoLib;

import ada.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.CityStore;
import com.seldelix.weathernow.prefs.WidgetStore;

import java.util.ArrayList;
import java.util.Iterator;

public class MyWidget_2_1 extends AppWidgetProvider
{
	/**
	 * One for the process: every broadcast is handled by a new provider instance, and each must
	 * unregister the receiver that an earlier one registered.
	 */
	private static BroadcastReceiver timeTickReceiver;

	/**
	 * The receiver is built only by the first instance constructed in the process and keeps a
	 * reference to that instance; later instances reuse it.
	 */
	public MyWidget_2_1()
	{
		super();
		if (timeTickReceiver == null)
			timeTickReceiver = new Widget2_1Receiver(this);
	}

	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
	{
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// The application context is used so the registration outlives this provider instance and
		// the broadcast's own context.
		context.getApplicationContext().registerReceiver(timeTickReceiver, filter);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Logger.debug("Widget_2_1 onUpdate");

		// Each id is drawn first and then the receiver is re-registered, so every pass ends with
		// exactly one registration.
		for (int widgetId : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, widgetId);

			try
			{
				// Unregistering first stops repeated onUpdate calls from stacking registrations;
				// the empty catch covers the case where nothing is registered yet, for which
				// unregisterReceiver throws.
				context.getApplicationContext().unregisterReceiver(timeTickReceiver);
			}
			catch (Exception e)
			{
			}

			IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
			context.getApplicationContext().registerReceiver(timeTickReceiver, filter);
		}
	}

	public void onDeleted(Context context, int[] appWidgetIds)
	{
		super.onDeleted(context, appWidgetIds);

		int N = appWidgetIds.length;

		// Dropping the stored record means later broadcast refreshes no longer find this id.
		for (int i = 0; i < N; i++)
			WidgetStore.removeWidget(context, "" + appWidgetIds[i]);

		try
		{
			context.getApplicationContext().unregisterReceiver(timeTickReceiver);
		}
		catch (Exception e)
		{
		}

	}

	public void onDisabled(Context context)
	{
		super.onDisabled(context);

		try
		{
			context.getApplicationContext().unregisterReceiver(timeTickReceiver);
		}
		catch (Exception e)
		{
		}

	}

	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);

		// Unlock and three app-defined actions refresh every stored widget of this provider; other
		// actions reach only the base class, which dispatches the standard widget callbacks.
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
				|| intent.getAction().equals("com.android.weathernow.t.2.1")
				|| intent.getAction().equals("com.android.weathernow.celsius")
				|| intent.getAction().equals("com.android.weathernow.need"))
		{
			ArrayList<String> widgets = WidgetStore.getWidgetIds(context);

			if (widgets != null)
			{
				Iterator<String> iter = widgets.iterator();

				while (iter.hasNext())
				{
					String id = iter.next();
					// Stored ids are strings, and a non-numeric one makes parseInt throw.
					int widgetId = Integer.parseInt(id);

					// The store holds ids for more than one provider class, so only the ids
					// registered for this class are drawn with this layout.
					if (WidgetStore.hasWidget(context, widgetId, MyWidget_2_1.class))
					{
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
						updateWidget(context, appWidgetManager, widgetId);
					}
				}
			}
		}
	}

	static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId)
	{
		// When WidgetStore reports that no update is due, the widget is left as it is.
		if (!WidgetStore.shouldUpdateWidget(context, appWidgetId))
		{
			return;
		}

		Logger.debug("Widget_2_1 updateWidget " + appWidgetId);
		Intent configIntent = new Intent(context, RootActivity.class);
		// A tap anywhere on the root view opens RootActivity.
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_2_1);
		views.setOnClickPendingIntent(R.id.root, configPendingIntent);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
		AppWidgetProviderInfo info = widgetManager.getAppWidgetInfo(appWidgetId);
		ForecastList cities = CityStore.loadCities(context);
		WidgetStore widget = WidgetStore.findWidget(context, "" + appWidgetId);
		WeatherData city = null;

		if (widget != null && cities != null)
		{
			String id = (String) widget.get("widget_city");
			Iterator<WeatherData> iter = cities.iterator();

			while (iter.hasNext())
			{
				WeatherData data = iter.next();

				// Ids are compared ignoring case, and the first match wins, so a duplicate city id
				// resolves to the earliest entry.
				if (data.getCityId().equalsIgnoreCase(id))
				{
					city = data;
					break;
				}
			}
		}

		// A missing widget record, a null or empty city list, or a stored id that is not in the
		// list all lead to the error message instead of weather.
		if ((city == null) || (widget == null) || (cities == null) || (cities.size() == 0))
		{
			// An id of -1 is never pushed to the manager; createWeatherBitmap handles -1 by
			// drawing the city at WidgetConfigActivity.selectedIndex.
			if (appWidgetId != -1)
			{
				Bitmap bitmap = createMessageBitmap(context, appWidgetId, false);

				if (bitmap != null)
				{
					views.setImageViewBitmap(R.id.root, bitmap);
					appWidgetManager.updateAppWidget(appWidgetId, views);
				}
			}
		}
		else if (appWidgetId != -1)
		{
			Bitmap bitmap = createWeatherBitmap(context, appWidgetId);

			if (bitmap != null)
			{
				views.setImageViewBitmap(R.id.root, bitmap);
				appWidgetManager.updateAppWidget(appWidgetId, views);
			}

			// The current data is drawn first so the widget changes at once; InfoLib.initN runs on
			// this thread before the task starts on its own thread with the same city, views and
			// stores.
			InfoLib.initN(context);
			Thread th = new Thread(
					new Widget2_1UpdateTask(city, context, appWidgetId, views, appWidgetManager, widget, cities));
			th.start();
		}
	}

	/**
	 * With update false the error text is drawn, and with update true the update text is drawn.
	 */
	static Bitmap createMessageBitmap(Context context, int appWidgetId, boolean update)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float kfc = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		// Example: with a larger side of 1920 px, 1920 / 72 = 26.7, which is capped to 4 and gives
		// 584 x 288 with a corner radius of 36. With a larger side of 216 px, the factor is 3 and
		// the bitmap is 438 x 216.
		kfc = kfc / 72.0F;

		if (kfc > 4.0F)
		{
			kfc = 4.0F;
		}

		int width = (int) (146.0D * kfc);
		int height = (int) (72.0D * kfc);
		int cornerRadius = (int) (9.0F * kfc);
		int shadowHeight = (int) (15.0D * kfc);
		// ARGB_4444 keeps an alpha channel at half the memory of ARGB_8888.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Typeface FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
		// The message background always uses alpha 255 and a shadow height of 0, whatever alpha
		// the widget stores.
		WidgetFormatter.drawShadow(context, canvas, width, height, cornerRadius, 255, 0);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(13.0F * kfc);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(FONT_REGULAR);
		textPaint.setColor(Color.parseColor("#FFFFFF"));
		String message = context.getResources().getString(R.string.widget_error_text);

		if (update)
		{
			message = context.getResources().getString(R.string.widget_update_text_small);
		}

		// The text wraps at 140 grid units, 6 fewer than the bitmap width.
		StaticLayout textLayout = new StaticLayout(message, textPaint, (int) (140.0F * kfc),
				android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
		int textHeight = textLayout.getHeight();
		int textWidth = textLayout.getWidth();
		canvas.save();
		// StaticLayout.getWidth returns the wrap width, so at factor 4 the offset is (584 - 560) /
		// 2 = 12 px; the vertical offset centres the actual text height.
		canvas.translate((width - textWidth) / 2, (height - textHeight) / 2);
		textLayout.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	/**
	 * The city comes from WidgetConfigActivity.selectedIndex when the id is -1 or the widget has
	 * no record, provided the index is in range. Otherwise it is the stored city, matched by id
	 * ignoring case. If no city matches, data stays null and is passed to the WidgetFormatter
	 * calls as it is.
	 */
	static Bitmap createWeatherBitmap(Context context, int appWidgetId)
	{
		WeatherData data = null;
		WidgetStore widgetData = null;
		int selectedCityIndex = WidgetConfigActivity.selectedIndex;
		ForecastList dataList = CityStore.loadCities(context);

		if (appWidgetId == -1)
		{
			if ((dataList != null) && (selectedCityIndex >= 0)
					&& (dataList.size() > selectedCityIndex))
			{
				data = dataList.get(selectedCityIndex);
			}
		}
		else if (dataList != null)
		{
			widgetData = WidgetStore.findWidget(context, "" + appWidgetId);

			if (widgetData != null)
			{
				String message = (String) widgetData.get("widget_message");
				// Any non-null widget_message, whatever its text, replaces the weather with the
				// update message.
				if (message != null)
				{
					return createMessageBitmap(context, appWidgetId, true);
				}

				String id = (String) widgetData.get("widget_city");
				Iterator<WeatherData> iter = dataList.iterator();

				while (iter.hasNext())
				{
					WeatherData currentData = iter.next();

					if (currentData.getCityId().equalsIgnoreCase(id))
					{
						data = currentData;
						break;
					}
				}
			}
			else if ((dataList != null) && (selectedCityIndex >= 0)
					&& (dataList.size() > selectedCityIndex))
			{
				data = dataList.get(selectedCityIndex);
			}
		}

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float kfc = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		// The divisor here is 146, not 72. A larger side of 1920 gives 13.15, capped to 4, which
		// yields 584 x 288. A larger side of 438 gives a factor of 3 and a 438 x 216 bitmap.
		kfc = kfc / 146.0F;

		if (kfc > 4.0F)
		{
			kfc = 4.0F;
		}

		int width = (int) (146.0D * kfc);
		int height = (int) (72.0D * kfc);
		int cornerRadius = (int) (9.0F * kfc);
		int shadowHeight = (int) (15.0D * kfc);
		Rect boundsRect = new Rect();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Typeface FONT_LIGHT = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
		Typeface FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
		// The stored alpha arrives as a string and parseInt throws if it is not numeric; in the -1
		// case widgetData is still null when it is passed.
		WidgetFormatter.drawShadow(context, canvas, width, height, cornerRadius,
				Integer.parseInt(WidgetFormatter.getWidgetAlpha(widgetData)), shadowHeight);
		String iconName = WidgetFormatter.getIconName(data);
		// Resource names are lowercase, so the icon name is lowered before lookup. getIdentifier
		// returns 0 when no drawable has that name.
		String resName = "_weather_icon_" + iconName.toLowerCase();
		int resId = context.getResources().getIdentifier(resName, "drawable",
				context.getPackageName());
		Drawable icon = WidgetFormatter.loadDrawable(context, resId);
		// The icon box spans grid units (4,10) to (78,51), which is (16,40) to (312,204) px at
		// factor 4.
		icon.setBounds((int) (4.0D * kfc), (int) (10.0D * kfc), (int) (78.0D * kfc),
				(int) (51.0D * kfc));
		icon.draw(canvas);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(FONT_LIGHT);
		paint.setTextSize(20.0F * kfc);
		paint.setColor(Color.parseColor(WidgetFormatter.getTemperatureColor(data)));
		String temp = "°";
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		// Subtracting bounds.top, which is negative for glyphs above the baseline, puts the top of
		// the glyph at y = 14 units rather than its baseline.
		canvas.drawText(temp, 135.0F * kfc, 14.0F * kfc - boundsRect.top, paint);
		paint.setTextSize(40.0F * kfc);
		temp = WidgetFormatter.getTemperatureText(context, data);
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		float textWidth = paint.measureText(temp);
		// The number is right-aligned to end at x = 135 units, where the degree sign begins. At
		// factor 4, a 100 px wide number starts at 540 - 100 = 440.
		canvas.drawText(temp, 135.0F * kfc - textWidth, 14.0F * kfc - boundsRect.top, paint);
		// The location line is drawn in white at alpha 0x66 (102 of 255), centred horizontally,
		// with its top at y = 61 units.
		paint.setColor(Color.parseColor("#66FFFFFF"));
		paint.setTextSize(10.0F * kfc);
		paint.setTypeface(FONT_REGULAR);
		temp = WidgetFormatter.getLocationShortText(context, data);
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		canvas.drawText(temp, (width - boundsRect.width()) / 2, 61.0F * kfc - boundsRect.top, paint);

		return bitmap;
	}
}
