/*
 * Plugs MyWidget_4_1 into WidgetConfigActivity. Previews come from createWeatherBitmap with widget
 * id -1 and are shown without a maximum size. Saving writes the city id, alpha and the
 * widget_style_4_1 style to WidgetStore before MyWidget_4_1 redraws the widget.
 */
package com.seldelix.weathernow.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.prefs.WidgetStore;

public class MyWidgetConfig_4_1 extends WidgetConfigActivity {

    @Override
    public Bitmap renderPreview() {
        return MyWidget_4_1.createWeatherBitmap(this, -1);
    }

    @Override
    public void updatePreview(ImageView view, int cityIndex) {
        view.setImageBitmap(MyWidget_4_1.createWeatherBitmap(this, -1));
    }

    @Override
    public void saveWidget(Context context, AppWidgetManager appWidgetManager, int mAppWidgetId, WeatherData forecastData, int alpha) {
        WidgetStore.storeWidget(context, "" + mAppWidgetId, forecastData.getCityId(), "" + alpha, "widget_style_4_1", "0", null);
        MyWidget_4_1.updateWidget(this, appWidgetManager, mAppWidgetId);
    }
}
