/*
 * Draws a home-screen widget as a single bitmap and pushes it through RemoteViews. onUpdate calls
 * updateWidget for each widget, and so does onReceive for the user-present broadcast and two app
 * actions. updateWidget matches the widget's stored city from WidgetStore against the cities in
 * CityStore. It shows renderMessageBitmap's error card when that fails and renderWeatherBitmap's
 * card otherwise, then starts a Widget1_1UpdateTask thread with the same views.
 * renderWeatherBitmap also serves as the config preview under widget id -1, and deleting widgets
 * drops their WidgetStore entries.
 */
package com.seldelix.weathernow.widget;

import weather.Info.InfoLib;
import ada.log.Logger;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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

public class MyWidget_1_1 extends AppWidgetProvider {

    /**
     * {@inheritDoc}
     */
    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Logger.debug("Widget_1_1 onUpdate");

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            // Through shouldUpdateWidget, updateWidget itself decides whether each id is actually
            // redrawn.
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // WidgetStore keys widgets by their id as text, so each int id is turned into a string
        // before removal.
        int N = appWidgetIds.length;

        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            // Delete associated stored values too on App Widget delete
            WidgetStore.removeWidget(context, "" + appWidgetIds[i]);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so the standard widget broadcasts still reach onUpdate,
        // onDeleted and the rest. The checks below only add the extra actions.
        super.onReceive(context, intent);
        // Any of these three actions redraws every stored widget of this provider.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)
                || intent.getAction().equals("com.android.weathernow.celsius")
                || intent.getAction().equals("com.android.weathernow.need")) {
            ArrayList<String> widgetIds = WidgetStore.getWidgetIds(context);
            if (widgetIds != null) {
                for (String id : widgetIds) {
                    // Ids are kept as text and parsed back. Only ids that hasWidget accepts for
                    // MyWidget_1_1.class are redrawn.
                    int widgetId = Integer.parseInt(id);
                    if (WidgetStore.hasWidget(context, widgetId, MyWidget_1_1.class)) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                        updateWidget(context, appWidgetManager, widgetId);
                    }
                }
            }
        }
    }

    static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // When shouldUpdateWidget returns false, the method returns without touching the widget.
        if (WidgetStore.shouldUpdateWidget(context, widgetId)) {
            Logger.debug("Widget_1_1 updateWidget " + widgetId);
            // A tap anywhere on the root view opens RootActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, RootActivity.class), 0);   // pending intent action when widget tapped
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_1_1);         // initialize remote views
            views.setOnClickPendingIntent(R.id.root, pendingIntent);                                            // attach pending intent to remote views

            AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
            AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
            ForecastList forecastDataList = CityStore.loadCities(context);
            WidgetStore widgetParams = WidgetStore.findWidget(context, "" + widgetId);
            WeatherData forecastData = null;
            // The stored widget_city is matched case-insensitively against each saved city id, and
            // the first match wins. With no match, forecastData stays null.
            if (widgetParams != null && forecastDataList != null) {
                String cityId = (String) widgetParams.get("widget_city");
                for (WeatherData data: forecastDataList) {
                    if (data.getCityId().equalsIgnoreCase(cityId)) {
                        forecastData = data;
                        break;
                    }
                }
            }

            // Any missing piece (stored entry, city list, an empty list or the city itself) shows
            // the error card. Both branches skip id -1, so the preview id never reaches the
            // manager.
            if (forecastData == null || widgetParams == null || forecastDataList == null || forecastDataList.size() == 0) {
                if (widgetId != -1) {
                    // create error bitmap
                    Bitmap bitmap = renderMessageBitmap(context, widgetId, false);
                    if (bitmap != null) {
                        views.setImageViewBitmap(R.id.root, bitmap);
                        appWidgetManager.updateAppWidget(widgetId, views);
                    }
                }
            }
            else if (widgetId != -1) {
                // create weather bitmap
                Bitmap bitmap = renderWeatherBitmap(context, widgetId);
                // The card drawn from saved data is pushed before the background thread starts, so
                // the widget shows it without waiting for that thread.
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.root, bitmap);
                    appWidgetManager.updateAppWidget(widgetId, views);
                }

                // update the widget on a background thread
                InfoLib.initN(context);
                Thread loadingThread = new Thread(new Widget1_1UpdateTask(forecastData, context, widgetId, views, appWidgetManager, widgetParams, forecastDataList));
                loadingThread.start();
            }
        }
    }

    /**
     * Draws a square card with centred text. isUpdating picks the update message instead of the
     * error message.
     */
    static Bitmap renderMessageBitmap(Context context, int widgetId, boolean isUpdating) {

        // scale from the larger screen side
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // dpiScale is the longer screen side over 72, capped at 4. A 1920 x 1080 display gives
        // 26.7, which is clamped to 4, so the card is 288 px square with 36 px corners and 48 px
        // text.
        float dpiScale = Math.max(metrics.widthPixels, metrics.heightPixels) / 72f;
        if (dpiScale > 4)
            dpiScale = 4;
        int width = (int) (72.000 * dpiScale);       // widget width
        int height = (int) (72.000 * dpiScale);      // widget height
        int corner = (int) (9f * dpiScale);          // widget corner radius
        int shadow = (int) (15.000 * dpiScale);      // widget shadow strength

        // create bitmap to render on and canvas to render with
        Bitmap weatherImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas weatherImageCanvas = new Canvas(weatherImageBitmap);

        Typeface typeFaceRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");
        // The message card passes alpha 255 and shadow 0, while the weather card passes the stored
        // alpha and its shadow size.
        WidgetFormatter.drawShadow(context, weatherImageCanvas, width, height, corner, 255, 0);

        // render error text
        TextPaint textPaintRobotoRegular = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaintRobotoRegular.setTextSize(12 * dpiScale);
        textPaintRobotoRegular.setStyle(Paint.Style.FILL);
        textPaintRobotoRegular.setTypeface(typeFaceRobotoRegular);
        textPaintRobotoRegular.setColor(Color.parseColor("#FFFFFF"));
        String errorText = context.getResources().getString(R.string.widget_error_text_small);
        String text = isUpdating ? context.getResources().getString(R.string.widget_update_text_small) : errorText;

        // Text wraps at 70 units, one unit inside each edge. A StaticLayout's width is the width
        // it was given, so at scale 4 the layout is 280 px and the translate below shifts it 4 px
        // right. The vertical offset centres the wrapped text's height.
        StaticLayout staticLayout = new StaticLayout(text, textPaintRobotoRegular, (int) (70 * dpiScale), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
        int textHeight = staticLayout.getHeight();
        int textWidth = staticLayout.getWidth();
        // save and restore keep the translation from carrying over to any later drawing on this
        // canvas.
        weatherImageCanvas.save();
        weatherImageCanvas.translate((width - textWidth) / 2, (height - textHeight) / 2);
        staticLayout.draw(weatherImageCanvas);
        weatherImageCanvas.restore();

        return weatherImageBitmap;

    }

    /**
     * Id -1 means the config preview, which shows the city at WidgetConfigActivity.selectedIndex.
     * A real id looks up its stored city.
     */
    static Bitmap renderWeatherBitmap(Context context, int widgetId) {

        ForecastList forecastDataList = null;
        WeatherData forecastData = null;
        WidgetStore widgetStore = null;
        // Read once up front, because both the preview and the fallback for a real id without a
        // stored entry use it.
        int selectedCityIndex = WidgetConfigActivity.selectedIndex;

        if(widgetId == -1) {
            forecastDataList = CityStore.loadCities(context);
            // A negative or out-of-range selection leaves forecastData null.
            if (forecastDataList != null && selectedCityIndex >= 0 && forecastDataList.size() > selectedCityIndex)
                forecastData = forecastDataList.get(selectedCityIndex);
        }
        else {
            forecastDataList = CityStore.loadCities(context);
            if (forecastDataList != null) {
                widgetStore = WidgetStore.findWidget(context, "" + widgetId);
                if (widgetStore != null) {
                    String message = (String) widgetStore.get("widget_message");
                    // Any stored widget_message, whatever its text, replaces the weather card with
                    // the update-text card.
                    if (message != null) {
                        return renderMessageBitmap(context, widgetId, true);
                    } else {
                        String cityId = (String) widgetStore.get("widget_city");
                        for (WeatherData data: forecastDataList) {
                            if (data.getCityId().equalsIgnoreCase(cityId)) {
                                forecastData = data;
                                break;
                            }
                        }
                    }
                }
                else {
                    // A real id with no WidgetStore entry falls back to the preview's selected
                    // city, and widgetStore stays null for the alpha lookup below.
                    if (forecastDataList != null && selectedCityIndex >= 0 && forecastDataList.size() > selectedCityIndex)
                        forecastData = forecastDataList.get(selectedCityIndex);
                }
            }
        }

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Same sizing as renderMessageBitmap, so both cards are the same square.
        float dpiScale = Math.max(metrics.widthPixels, metrics.heightPixels) / 72f;
        if(dpiScale > 4)
            dpiScale = 4;
        int width = (int) (72.000 * dpiScale);       // widget width
        int height = (int) (72.000 * dpiScale);      // widget height
        int corner = (int) (9f * dpiScale);          // widget corner radius
        int shadow = (int) (15.000 * dpiScale);      // widget shadow strength
        Rect bounds = new Rect();

        // create bitmap to render on and canvas to render with
        Bitmap weatherImageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas weatherImageCanvas = new Canvas(weatherImageBitmap);

        // define custom typefaces
        Typeface typeFaceRobotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_light.ttf");
        Typeface typeFaceRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_regular.ttf");

        // render background shadow
        int alpha = Integer.parseInt(WidgetFormatter.getWidgetAlpha(widgetStore));
        WidgetFormatter.drawShadow(context, weatherImageCanvas, width, height, corner, alpha, shadow);

        // render city temperature
        Paint textPaintRobotoLight = new Paint();
        textPaintRobotoLight.setAntiAlias(true);
        textPaintRobotoLight.setTextAlign(Paint.Align.LEFT);
        textPaintRobotoLight.setStyle(Paint.Style.FILL);
        textPaintRobotoLight.setTypeface(typeFaceRobotoLight);
        String color = WidgetFormatter.getTemperatureColor(forecastData);
        String textStr = WidgetFormatter.getTemperatureText(context, forecastData);
        // Color.parseColor accepts a #RRGGBB or #AARRGGBB string or a named colour, and throws
        // IllegalArgumentException otherwise.
        textPaintRobotoLight.setColor(Color.parseColor(color));
        textPaintRobotoLight.setTextSize(40 * dpiScale);
        // measureText gives the advance width used for centring. getTextBounds gives the ink
        // bounds, whose top is negative above the baseline.
        int textWidth = (int) textPaintRobotoLight.measureText(textStr);
        textPaintRobotoLight.getTextBounds(textStr, 0, textStr.length(), bounds);
        // Subtracting bounds.top puts the tallest glyph's top 14 units below the card edge. At
        // scale 4 with a top of -116, the baseline lands at 56 + 116 = 172.
        weatherImageCanvas.drawText(textStr, (width - textWidth) / 2, (14 * dpiScale) - bounds.top, textPaintRobotoLight);

        // render temperature degrees symbol
        textPaintRobotoLight.setTextSize(20 * dpiScale);
        textPaintRobotoLight.getTextBounds("°", 0, "°".length(), bounds);
        // The degree sign starts at the right edge of the centred number. Width 288 and textWidth
        // 100 give x = 194, the end of the span 94..194, and the sign is drawn at half size on the
        // same 14-unit top line.
        weatherImageCanvas.drawText("°", (textWidth + width) / 2, (14 * dpiScale) - bounds.top, textPaintRobotoLight);

        // render location name
        textPaintRobotoLight.setColor(Color.parseColor("#66FFFFFF"));
        textPaintRobotoLight.setTextSize(10 * dpiScale);
        textPaintRobotoLight.setTypeface(typeFaceRobotoRegular);
        String cityNameAndCountry = WidgetFormatter.getLocationName(context, forecastData);
        textPaintRobotoLight.getTextBounds(cityNameAndCountry, 0, cityNameAndCountry.length(), bounds);
        // The name is centred by its ink width rather than its advance, and its top is aligned 61
        // units down, near the bottom of the 72-unit card.
        weatherImageCanvas.drawText(cityNameAndCountry, (width - bounds.width()) / 2, (61 * dpiScale) - (bounds.top), textPaintRobotoLight);

        return weatherImageBitmap;

    }
}
