/*
 * Draws the wider widget with the same lifecycle as MyWidget_2_1, but with its own static
 * receiver, the widget_4_1 layout, the com.android.weathernow.t.4.1 action and
 * Widget4_1UpdateTask. updateWidget resolves the stored city, then either pushes an error bitmap
 * or pushes a weather bitmap and starts the update thread. The weather bitmap adds a wrapped
 * forecast block beside the icon and shows location and date text where the narrow variant shows
 * only location. Both builders share one scale factor, based on a grid 294 units wide.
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

public class MyWidget_4_1 extends AppWidgetProvider
{
	/**
	 * One for the process: every broadcast is handled by a new provider instance, and each must
	 * unregister the receiver that an earlier one registered.
	 */
	private static BroadcastReceiver timeTickReceiver;

	/**
	 * Only the first instance in the process creates the receiver, which keeps a reference to that
	 * instance; every later instance shares it.
	 */
	public MyWidget_4_1()
	{
		super();
		if (timeTickReceiver == null)
			timeTickReceiver = new Widget4_1Receiver(this);
	}

	public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds)
	{
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	public void onEnabled(Context context)
	{
		super.onEnabled(context);
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		// Registration goes through the application context so it outlives this short-lived
		// provider instance.
		context.getApplicationContext().registerReceiver(timeTickReceiver, filter);
	}

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		Logger.debug("Widget_4_1 onUpdate");

		for (int widgetId : appWidgetIds)
		{
			updateWidget(context, appWidgetManager, widgetId);

			try
			{
				// The receiver is removed before it is added again, so repeated updates keep a
				// single registration; the empty catch absorbs the throw when none exists.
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

		// Unlock and three app-defined actions redraw every stored widget of this class; any other
		// action is left to the base class's dispatch.
		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
				|| intent.getAction().equals("com.android.weathernow.t.4.1")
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
					// parseInt throws on an id string that is not numeric.
					int widgetId = Integer.parseInt(id);

					// Ids owned by other provider classes are skipped, so each widget is drawn
					// only by its own provider.
					if (WidgetStore.hasWidget(context, widgetId, MyWidget_4_1.class))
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
		// Nothing is redrawn while WidgetStore reports that no update is due.
		if (!WidgetStore.shouldUpdateWidget(context, appWidgetId))
		{
			return;
		}

		Logger.debug("Widget_4_1 updateWidget " + appWidgetId);
		Intent configIntent = new Intent(context, RootActivity.class);
		PendingIntent configPendingIntent = PendingIntent.getActivity(context, 0, configIntent, 0);
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_4_1);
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

				// The id match ignores case and stops at the first hit.
				if (data.getCityId().equalsIgnoreCase(id))
				{
					city = data;
					break;
				}
			}
		}

		// Any failed lookup (no record, no list, an empty list or an unknown id) shows the error
		// text instead of weather.
		if ((city == null) || (widget == null) || (cities == null) || (cities.size() == 0))
		{
			// An id of -1 is never sent to the manager here.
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

			// The immediate bitmap gives instant feedback; InfoLib.initN runs before the
			// background task is started with the same city, views and stores.
			InfoLib.initN(context);
			Thread th = new Thread(
					new Widget4_1UpdateTask(city, context, appWidgetId, views, appWidgetManager, widget, cities));
			th.start();
		}
	}

	static Bitmap createMessageBitmap(Context context, int appWidgetId, boolean update)
	{
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		float kfc = dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels;
		// The message bitmap uses 294 as its divisor too. A larger side of 1920 gives 6.53, capped
		// to 4, for a 1176 x 288 bitmap. A larger side of 882 gives a factor of 3 and an 882 x 216
		// bitmap.
		kfc = kfc / 294.0F;
		Logger.debug("Widget_4_1 kfc:" + kfc);

		if (kfc > 4.0F)
		{
			kfc = 4.0F;
		}

		int width = (int) (294.0D * kfc);
		int height = (int) (72.0D * kfc);
		int cornerRadius = (int) (9.0F * kfc);
		int shadowHeight = (int) (15.0D * kfc);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Typeface FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
		// The message background uses full alpha and no shadow, regardless of the stored alpha.
		WidgetFormatter.drawShadow(context, canvas, width, height, cornerRadius, 255, 0);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(14.0F * kfc);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(FONT_REGULAR);
		textPaint.setColor(Color.parseColor("#FFFFFF"));
		String message = context.getResources().getString(R.string.widget_error_text);

		if (update)
		{
			message = context.getResources().getString(R.string.widget_update_text_small);
		}

		// The text wraps at 274 units, 20 fewer than the bitmap width, and is then centred on both
		// axes.
		StaticLayout textLayout = new StaticLayout(message, textPaint, (int) (274.0F * kfc),
				android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
		int textHeight = textLayout.getHeight();
		int textWidth = textLayout.getWidth();
		canvas.save();
		// At factor 4 the horizontal offset is (1176 - 1096) / 2 = 40 px, because getWidth returns
		// the wrap width.
		canvas.translate((width - textWidth) / 2, (height - textHeight) / 2);
		textLayout.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	/**
	 * With id -1, or with no widget record, the city is taken from
	 * WidgetConfigActivity.selectedIndex when that index is in range. Otherwise the stored city is
	 * matched by id. A non-null widget_message returns the update message instead, and when
	 * nothing matches, data reaches WidgetFormatter as null.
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
		kfc = kfc / 294.0F;
		Logger.debug("Widget_4_1 kfc:" + kfc);

		if (kfc > 4.0F)
		{
			kfc = 4.0F;
		}

		int width = (int) (294.0D * kfc);
		int height = (int) (72.0D * kfc);
		int cornerRadius = (int) (9.0F * kfc);
		int shadowHeight = (int) (15.0D * kfc);
		Rect boundsRect = new Rect();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		Typeface FONT_LIGHT = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
		Typeface FONT_REGULAR = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
		WidgetFormatter.drawShadow(context, canvas, width, height, cornerRadius,
				Integer.parseInt(WidgetFormatter.getWidgetAlpha(widgetData)), shadowHeight);
		String iconName = WidgetFormatter.getIconName(data);
		// The icon name is lowered because resource names are lowercase. An unknown name makes
		// getIdentifier return 0.
		String resName = "_weather_icon_" + iconName.toLowerCase();
		int resId = context.getResources().getIdentifier(resName, "drawable",
				context.getPackageName());
		Drawable icon = WidgetFormatter.loadDrawable(context, resId);
		// At factor 4 the icon box is (24,28) to (340,208) px.
		icon.setBounds((int) (6.0D * kfc), (int) (7.0D * kfc), (int) (85.0D * kfc),
				(int) (52.0D * kfc));
		icon.draw(canvas);

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(12.0F * kfc);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(FONT_REGULAR);
		textPaint.setColor(Color.parseColor("#FFFFFF"));
		// The forecast text wraps at 128 units and starts at x = 92, just right of the icon's
		// right edge at 85.
		StaticLayout textLayout = new StaticLayout(WidgetFormatter.getForecastText(data), textPaint,
				(int) (128.0F * kfc), android.text.Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F,
				false);
		// The block is centred in the top 58 units: at factor 4 a 100 px tall layout starts at
		// (232 - 100) / 2 = 66.
		float textStart = (58.0F * kfc - textLayout.getHeight()) / 2.0F;
		canvas.save();
		canvas.translate(92.0F * kfc, textStart);
		textLayout.draw(canvas);
		canvas.restore();

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(FONT_LIGHT);
		paint.setTextSize(19.0F * kfc);
		paint.setColor(Color.parseColor(WidgetFormatter.getTemperatureColor(data)));
		String temp = "°";
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		// The degree sign starts at x = 280 units with its top at y = 12; subtracting bounds.top
		// converts that top into a baseline.
		canvas.drawText(temp, 280.0F * kfc, 12.0F * kfc - boundsRect.top, paint);
		paint.setTextSize(45.0F * kfc);
		temp = WidgetFormatter.getTemperatureText(context, data);
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		float textWidth = paint.measureText(temp);
		// The temperature is right-aligned to end where the degree sign starts. At factor 4, a 120
		// px wide number starts at 1120 - 120 = 1000.
		canvas.drawText(temp, 280.0F * kfc - textWidth, 12.0F * kfc - boundsRect.top, paint);
		paint.setColor(Color.parseColor("#66FFFFFF"));
		paint.setTextSize(10.0F * kfc);
		paint.setTypeface(FONT_REGULAR);
		// The location and date line uses white at alpha 0x66, centred horizontally, with its top
		// at y = 61 units.
		temp = WidgetFormatter.getLocationDateText(context, data);
		paint.getTextBounds(temp, 0, temp.length(), boundsRect);
		canvas.drawText(temp, (width - boundsRect.width()) / 2, 61.0F * kfc - boundsRect.top, paint);

		return bitmap;
	}
}
