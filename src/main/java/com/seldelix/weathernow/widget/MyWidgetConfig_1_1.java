/*
 * Plugs MyWidget_1_1 into WidgetConfigActivity. Both preview methods render with widget id -1,
 * which MyWidget_1_1 treats as a preview of the city at WidgetConfigActivity.selectedIndex. Saving
 * records the chosen city, alpha and style in WidgetStore and then redraws the widget.
 */
package com.seldelix.weathernow.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.WidgetStore;
import com.seldelix.weathernow.utils.WeatherUtils;

public class MyWidgetConfig_1_1 extends WidgetConfigActivity {

    @Override
    public Bitmap renderPreview() {
        return MyWidget_1_1.renderWeatherBitmap(this, -1);
    }

    @Override
    public void updatePreview(ImageView view, int cityIndex) {
        // Caps the preview at 72 dp square, the same square renderWeatherBitmap draws.
        view.setMaxWidth((int) WeatherUtils.dpToPx(this, 72));
        view.setMaxHeight((int) WeatherUtils.dpToPx(this, 72));
        view.setImageBitmap(MyWidget_1_1.renderWeatherBitmap(this, -1));
    }

    @Override
    public void saveWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId, WeatherData forecastData, int alpha) {
        // Storing comes first because updateWidget reads this entry and draws the error card when
        // it is missing.
        WidgetStore.storeWidget(context, "" + mAppWidgetId, forecastData.getCityId(), "" + alpha, "widget_style_1_1", "0", null);
        MyWidget_1_1.updateWidget(this, appWidgetManager, mAppWidgetId);
    }
}
