/*
 * Click handler for the configuration screen's Apply button: it takes the selected city from the
 * shared static list, asks the activity to save the widget with the current alpha, then reports
 * success and closes the activity.
 */
package com.seldelix.weathernow.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.seldelix.weathernow.gamedata.WeatherData;

class ApplyClickListener implements View.OnClickListener {
    final WidgetConfigActivity activity;

    ApplyClickListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if ((WidgetConfigActivity.cityList==null) || (WidgetConfigActivity.cityList.size()==0))
            return;
        WeatherData city = WidgetConfigActivity.cityList.get(WidgetConfigActivity.selectedIndex);
        if (city == null)
            return;
        Context context = activity;
        AppWidgetManager appWidgetManager =
                AppWidgetManager.getInstance(activity);
        activity.saveWidget(context, appWidgetManager, activity.widgetId, city, WidgetConfigActivity.mAlphaVal);
        // The OK result replaces the cancelled result set in onCreate, and it carries the widget
        // id the host needs.
        activity.setResult(Activity.RESULT_OK, activity.intent);
        Log.d(activity.logTag, "finish config " + activity.widgetId);
        activity.finish();
    }
}
