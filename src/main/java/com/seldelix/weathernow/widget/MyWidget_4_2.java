/*
 * Home screen weather widget that is drawn as one bitmap and set into the image view of its
 * RemoteViews. Every refresh path ends in updateWidget: the system update callback, a time-tick
 * receiver kept in a static field, and onReceive for user-present and three app actions.
 * updateWidget finds the widget's stored city through WidgetStore and CityStore and shows an
 * error-message bitmap when anything is missing. Otherwise it draws the weather bitmap at once and
 * then starts a Widget4_2UpdateTask thread with the same views. Both bitmaps are laid out in units
 * of a 294x146 design, scaled by the display's longer side.
 */
package com.seldelix.weathernow.widget;

import weather.Info.InfoLib;

import ada.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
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
import android.text.Layout;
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

public class MyWidget_4_2 extends AppWidgetProvider {

    /**
     * Registered on the application context, because ACTION_TIME_TICK can only be received by a
     * receiver registered at runtime. One for the process: every broadcast is handled by a new
     * provider instance, and each must unregister the receiver that an earlier one registered.
     */
    private static BroadcastReceiver timeTickReceiver;

    /**
     * The receiver is created by the first provider instance only and kept in the static field, so
     * later instances, each made for one broadcast, register and unregister that same object.
     */
    public MyWidget_4_2() {
        super();
        if (timeTickReceiver == null)
            timeTickReceiver = new Widget4_2Receiver(this);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * Each id is redrawn, then the time-tick receiver is unregistered and registered again on the
     * application context, so it ends up registered once however many ids arrive; for an empty
     * array nothing is registered.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Logger.log( "Widget_4_2 onUpdate");

        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, as on the first call, and the empty catch ignores that.
                context.getApplicationContext().unregisterReceiver(timeTickReceiver);
            } catch (Exception e) { }
            context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Stored settings are keyed by the widget id written as a decimal string, the same form
        // onReceive parses back.
        super.onDeleted(context, appWidgetIds);
        for (int i=0, N = appWidgetIds.length; i<N; i++) {
            WidgetStore.removeWidget(context, "" + appWidgetIds[i]);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Called when the last widget of this provider is removed; the catch covers a receiver
        // that was never registered.
        super.onDisabled(context);
        try {
            context.getApplicationContext().unregisterReceiver(timeTickReceiver);
        } catch (Exception e) { }
    }

    @Override
    public void onEnabled(Context context) {
        // Called when the first widget of this provider is placed.
        super.onEnabled(context);
        context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget actions to onUpdate, onDeleted, onEnabled
        // and onDisabled before the checks below.
        super.onReceive(context, intent);
        // Besides the user unlocking the screen, three app actions trigger a redraw; the need
        // action is the one MyWidget_Broadcast sends for every broadcast it receives.
        if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                || (intent.getAction().equals("com.android.weathernow.t.4.2"))
                || (intent.getAction().equals("com.android.weathernow.celsius"))
                || (intent.getAction().equals("com.android.weathernow.need"))) {
            // Stored ids are filtered by hasWidget to those of this provider class; each must be a
            // decimal integer, or parseInt throws NumberFormatException.
            ArrayList<String> widgetIds = WidgetStore.getWidgetIds(context);
            if(widgetIds == null)
                return;
            for(String wIdStr: widgetIds) {
                int wId = Integer.parseInt(wIdStr);
                if(WidgetStore.hasWidget(context, wId, MyWidget_4_2.class)) {
                    updateWidget(context, AppWidgetManager.getInstance(context), wId);
                }
            }
        }
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             int appWidgetId) {

        // Skips the whole update, including the click intent, when WidgetStore.shouldUpdateWidget
        // is false for this id.
        if (!WidgetStore.shouldUpdateWidget(context, appWidgetId))
            return;

        Logger.log( "Widget_4_2 updateWidget " + appWidgetId);

        Intent intent = new Intent(context, RootActivity.class);
        // Tapping anywhere on the widget root opens RootActivity; request code 0 and flags 0 make
        // every widget share one pending intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                R.layout.widget_4_2);
        widgetView.setOnClickPendingIntent(R.id.root, pIntent);
        AppWidgetManager.getInstance(context
                .getApplicationContext()).getAppWidgetInfo(appWidgetId);
        ForecastList list = CityStore.loadCities(context);
        // The stored widget record maps widget_city to a city id, which is matched
        // case-insensitively against each saved city; the first match wins.
        WidgetStore widget = WidgetStore.findWidget(context, "" + appWidgetId);
        WeatherData city = null;
        if(widget != null && list != null) {
            String cityID = (String) widget.get("widget_city");
            for (WeatherData data : list) {
                String ids = data.getCityId();
                if (ids.equalsIgnoreCase(cityID)) {
                    city = data;
                    break;
                }
            }
        }
        // Any missing piece (no stored widget, no saved cities, or no city matching the stored id)
        // shows the error text instead of weather.
        if(city == null || widget == null ||
                (list == null) || (list.size() == 0)) {
            // Id -1 is the one buildWeatherBitmap treats as the configuration preview, so here it
            // is not pushed to the manager.
            if (appWidgetId != -1) {
                Bitmap bitmap = buildMessageBitmap(context, appWidgetId, false);
                if (bitmap != null) {
                    widgetView.setImageViewBitmap(R.id.root, bitmap);
                    appWidgetManager.updateAppWidget(appWidgetId, widgetView);
                }
            }
            return;
        }
        if (appWidgetId != -1) {
            // The weather is drawn from stored data first, so the widget shows something before
            // the background task runs; the task gets the same RemoteViews, manager, record and
            // city list.
            Bitmap bitmap = buildWeatherBitmap(context, appWidgetId);
            if (bitmap != null) {
                widgetView.setImageViewBitmap(R.id.root, bitmap);
                appWidgetManager.updateAppWidget(appWidgetId, widgetView);
            }
            // InfoLib.initN runs on the calling thread, before the task starts.
            InfoLib.initN(context);
            Thread thread = new Thread(new Widget4_2UpdateTask(city, context, appWidgetId,
                    widgetView, appWidgetManager, widget, list));
            thread.start();
        }
    }

    /**
     * Draws the centred message text on a fully opaque rounded background; isUpdating picks the
     * updating text over the error text.
     */
    static Bitmap buildMessageBitmap(Context context, int appWidgetId, boolean isUpdating) {
        Typeface typeface;
        Canvas canvas;
        StaticLayout staticlayout;
        int height, width;
        Bitmap bitmap;
        TextPaint textpaint;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
        int winWidth = displaymetrics.widthPixels;
        int winHeight = displaymetrics.heightPixels;
        // The longer side is used, so the bitmap size is the same in portrait and landscape.
        if(winHeight > winWidth)
            winWidth = winHeight;
        // One unit is one pixel of a 294x146 design. For a longer side of 588 px, kfc is 2, giving
        // a 588x292 bitmap with radius 18 and shadow height 30.
        float kfc = winWidth / 294.0f;
        Logger.log("Widget_4_2 kfc:" + kfc);
        // The cap keeps the bitmap at most 1176x584 pixels on very large displays.
        if(kfc > 4.0f)
            kfc = 4.0f;
        int bitmapWidth = (int)(294.0*kfc);
        int bitmapHeight = (int)(146.0*kfc);
        int roundRadius = (int)(9.0f*kfc);
        int shadowHeight = (int)(15.0*kfc);
        // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/roboto_regular.ttf");
        // Alpha 255 makes the background fully opaque; a shadow height of 0 is passed here, while
        // the weather bitmap passes 15 units.
        WidgetFormatter.drawShadow(context, canvas, bitmapWidth, bitmapHeight, roundRadius, 255, 0);
        textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setTextSize(14.0F * kfc);
        textpaint.setStyle(android.graphics.Paint.Style.FILL);
        textpaint.setTypeface(typeface);
        textpaint.setColor(Color.parseColor("#FFFFFF"));
        String message = context.getResources().getString(R.string.widget_error_text);
        if (isUpdating) {
            message = context.getResources().getString(R.string.widget_update_text);
        }
        // Text wraps at 274 units, leaving 10 units on each side of the 294-unit width.
        staticlayout = new StaticLayout(message, textpaint, (int)(274.0f*kfc), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        height = staticlayout.getHeight();
        width = staticlayout.getWidth();
        canvas.save();
        // StaticLayout.getWidth is the wrap width, not the text width, so x comes out near 10
        // units and only y truly centres the wrapped block. With kfc 2, x is (588 - 548) / 2 = 20.
        canvas.translate((bitmapWidth-width)/2,(bitmapHeight-height)/2);
        staticlayout.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Draws the full weather view: icon, forecast text and temperature above a thin divider, a
     * four-column grid of labelled values below it, and the location and date along the bottom.
     */
    static Bitmap buildWeatherBitmap(Context context, int appWidgetId)
    {
        WidgetStore widget = null;
        Typeface typeface, typeface2;
        Canvas canvas;
        Drawable image;
        StaticLayout staticlayout;
        float forecastY;
        int iconId, layoutHeight;
        Bitmap bitmap;
        Paint paint;
        String iconName;
        String text;
        TextPaint textpaint;
        WeatherData city = null;
        ForecastList list = null;
        Rect rect = new Rect();
        // City choice: id -1 is the configuration preview and takes the selected index of
        // WidgetConfigActivity. A stored widget with widget_message set gets the updating message
        // bitmap instead, and a stored widget otherwise uses its widget_city id. An id with no
        // stored record falls back to the selected index. With no saved cities, city stays null.
        int cityIndex = WidgetConfigActivity.selectedIndex;
        list = CityStore.loadCities(context);
        if(appWidgetId == -1)  {
            if((list != null) && (cityIndex >= 0)  && list.size() > cityIndex) {
                city = list.get(cityIndex);
            }
        } else {
            if(list != null) {
                widget = WidgetStore.findWidget(context, "" + appWidgetId);
                if(widget != null) {
                    String message = (String) widget.get("widget_message");
                    if(message != null) {
                        return buildMessageBitmap(context, appWidgetId, true);
                    } else {
                        String cityID = (String) widget.get("widget_city");
                        for (WeatherData data : list) {
                            String ids = data.getCityId();
                            if (ids.equalsIgnoreCase(cityID)) {
                                city = data;
                                break;
                            }
                        }
                    }
                } else if((list != null) && (cityIndex >= 0)  && list.size() > cityIndex) {
                    city = list.get(cityIndex);
                }
            }
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
        int winWidth = displaymetrics.widthPixels;
        int winHeight = displaymetrics.heightPixels;
        if(winHeight > winWidth)
            winWidth = winHeight;
        float kfc = winWidth / 294.0f;
        Logger.log("Widget_4_2 kfc:" + kfc);
        if(kfc > 4.0f)
            kfc = 4.0f;
        int bitmapWidth = (int)(294.0*kfc);
        int bitmapHeight = (int)(146.0*kfc);
        int roundRadius = (int)(9.0f*kfc);
        int shadowHeight = (int)(15.0*kfc);
        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        canvas = new Canvas(bitmap);
        typeface = Typeface.createFromAsset(context.getAssets(),"fonts/roboto_light.ttf");
        typeface2 = Typeface.createFromAsset(context.getAssets(),"fonts/roboto_regular.ttf");
        // The background alpha comes from the widget record as a string and must parse as a
        // decimal integer, or parseInt throws.
        WidgetFormatter.drawShadow(context, canvas, bitmapWidth, bitmapHeight, roundRadius, Integer.parseInt(WidgetFormatter.getWidgetAlpha(widget)), shadowHeight);
        // The icon name must match a drawable named _weather_icon_<icon name in lower case>;
        // getIdentifier returns 0 when none exists.
        iconName = "_weather_icon_" + WidgetFormatter.getIconName(city).toLowerCase();
        iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
        image = WidgetFormatter.loadDrawable(context, iconId);
        // The icon fills a 79x45-unit box at the top left; with kfc 2 its bounds are (12, 14) to
        // (170, 104).
        image.setBounds((int)(6.0*kfc), (int)(7.0*kfc), (int)(85.0*kfc), (int)(52.0*kfc));
        image.draw(canvas);
        textpaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textpaint.setTextSize(12.0F * kfc);
        textpaint.setStyle(android.graphics.Paint.Style.FILL);
        textpaint.setTypeface(typeface2);
        textpaint.setColor(Color.parseColor("#FFFFFF"));
        text = WidgetFormatter.getForecastText(city);
        // The forecast text wraps at 128 units and starts at x 92, to the right of the icon.
        staticlayout = new StaticLayout(text, textpaint, (int)(128.0f*kfc), Layout.Alignment.ALIGN_NORMAL, 1.0F, 1.0F, false);
        layoutHeight = staticlayout.getHeight();
        forecastY = layoutHeight;
        // Centres the text block vertically in the 58-unit band above the divider; with kfc 2 and
        // a 40 px layout, y is (116 - 40) / 2 = 38.
        forecastY = (58.0f*kfc-forecastY)/2.0f;
        canvas.save();
        canvas.translate(92.0f*kfc,forecastY);
        staticlayout.draw(canvas);
        canvas.restore();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setTypeface(typeface);
        paint.setTextSize(19.0f*kfc);
        paint.setColor(Color.parseColor(WidgetFormatter.getTemperatureColor(city)));
        // Bounds top is negative, the distance from the baseline up to the glyph top, so a
        // baseline of 12 units minus top puts the glyph's top at 12 units.
        paint.getTextBounds("°", 0, "°".length(), rect);
        canvas.drawText("°", kfc * 280.0F, kfc * 12.0F - (float)rect.top, paint);
        paint.setTextSize(45.0f*kfc);
        text = WidgetFormatter.getTemperatureText(context, city);
        paint.getTextBounds(text, 0, text.length(), rect);
        // The temperature is measured at its own 45-unit size and right-aligned to end at x 280,
        // where the smaller degree sign starts, with both tops at 12 units.
        canvas.drawText(text, kfc * 280.0F - paint.measureText(text), kfc * 12.0F - (float)rect.top, paint);
        // A 1-unit divider runs from x 5 to 289 at y 57, white at alpha 25 of 255.
        paint.setARGB(25, 255, 255, 255);
        canvas.drawRect(5f*kfc,57f*kfc,289f*kfc,58f*kfc,paint);
        paint.setColor(Color.parseColor("#66FFFFFF"));
        paint.setTextSize(10.0f*kfc);
        paint.setTypeface(typeface2);
        text = WidgetFormatter.getLocationDateText(context, city);
        paint.getTextBounds(text, 0, text.length(), rect);
        // Location and date are centred horizontally, with their top at 135 units.
        canvas.drawText(text, (bitmapWidth - rect.width())/2, kfc * 135.0F - (float)rect.top, paint);
        float sf = bitmapWidth;
        float stepX = 0f;
        float wid = (72.0f*kfc);
        float lPosX1 = (sf - 3.0f*wid);
        // Centre the four columns, taking the wider text of the last column into account
        paint.setTextSize(9.0f*kfc);
        float lastLabelWidth = paint.measureText(WidgetFormatter.getSunriseLabel(context));
        paint.setTextSize(18.0f*kfc);
        float lastValueWidth = paint.measureText(WidgetFormatter.getSunriseTime(context, city));
        // lPosX1 is half of what is left after three column steps and the widest text of the last
        // column. With kfc 2 the width is 588 and a step is 144, so 588 - 432 = 156; a 60 px
        // sunrise time wider than its label gives (156 - 60) / 2 = 48, and the columns start at
        // 48, 192, 336 and 480.
        lPosX1 = (lastLabelWidth > lastValueWidth ? lPosX1 - lastLabelWidth : lPosX1 - lastValueWidth) / 2.0f;
        // Labels sit at 65 and 98 units; each value row goes 11 units lower, at 76 and 109.
        float stepY1 = 33.0f*kfc;
        float stepY2 = 11.0f*kfc;
        float lPosY1 = 65.0f*kfc;
        paint.setColor(Color.parseColor("#88FFFFFF"));
        paint.setTextSize(9.0f*kfc);
        paint.setTypeface(typeface2);
        text = WidgetFormatter.getComfortLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        // Top row labels, left to right, are comfort, wind, visibility and sunrise; the values
        // below follow the same order.
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getWindLabel(context, true);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getVisibilityLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getSunriseLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX = 0f;
        float lPosY2 = lPosY1 + stepY1;
        // Second row: pressure, humidity, dew point, sunset.
        text = WidgetFormatter.getPressureLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getHumidityLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getDewPointLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getSunsetLabel(context);
        paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);

        stepX = 0f;
        lPosY1 += stepY2;
        lPosY2 = lPosY1 + stepY1;

        paint.setColor(Color.parseColor("#FFFFFFFF"));
        paint.setTextSize(18.0f*kfc);
        paint.setTypeface(typeface);
        text = WidgetFormatter.getFeelsLikeText(context, city);
        // For the -- placeholder the bounds of a digit are used, so the dashes share the baseline
        // of numeric values; a dash alone has its top near mid-height and would be drawn too high.
        // Each value below does the same.
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getWindText(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getVisibilityText(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getSunriseTime(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY1-(float)rect.top, paint);

        stepX = 0f;
        // The second value row, at lPosY2, follows the order of the labels above it.
        text = WidgetFormatter.getPressureText(context, city, true);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getHumidityText(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getDewPointText(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);
        stepX+=wid;
        text = WidgetFormatter.getSunsetTime(context, city);
        if(text.equalsIgnoreCase("--"))
            paint.getTextBounds("1", 0, "1".length(), rect);
        else
            paint.getTextBounds(text, 0, text.length(), rect);
        canvas.drawText(text, lPosX1+stepX, lPosY2-(float)rect.top, paint);

        return bitmap;
    }
}
