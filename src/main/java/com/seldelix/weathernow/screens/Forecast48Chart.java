/*
 * Builds the 48-hour temperature chart. setup sizes it from ScreenScaler's chart48 values, fills
 * one series with a point per hour from the current forecast, and recomputes the range when that
 * succeeds. captureBitmap renders one page of the chart into a bitmap list per call. The static
 * helpers attach a touch listener to the imageView48_ views and turn a touch into an hour index.
 * populateForecast also writes the local time offset onto the WeatherData, where the hourly pager
 * reads it.
 */
package com.seldelix.weathernow.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.seldelix.weathernow.scaling.ScreenScaler;

import java.util.ArrayList;
import java.util.HashMap;

public class Forecast48Chart extends TemperatureChart {

    public void setup() {
        width = (int) ScreenScaler.chart48Width;
        height = (int) ScreenScaler.chart48Height;
        setMargins((int) ScreenScaler.chart48LeftMargin, (int) ScreenScaler.chart48RightMargin, (int) ScreenScaler.chart48TopMargin, (int) ScreenScaler.chart48BottomMargin);
        // The chart always has 48 hourly points. A non-empty forecast shorter than 48 entries
        // makes populateForecast throw IndexOutOfBoundsException.
        setDayCount(48);
        setPadding((int) ScreenScaler.chart48TopPad, (int) ScreenScaler.chart48BottomPad);

        // The range is recomputed only when data loaded. Otherwise clear() is skipped and the
        // previous series stays.
        if (populateForecast()) computeRange();
    }

    /**
     * Returns false without touching the series when there is no current forecast or its hourly
     * list is null or empty; otherwise it returns true after filling all 48 points.
     */
    public boolean populateForecast() {
        WeatherData currentWd = ForecastList.getCurrent();
        if (currentWd == null) return false;

        ArrayList<HashMap<String, String>> forecasts = currentWd.getForecast48();
        if (forecasts == null || forecasts.size() == 0) return false;

        clear();

        // 48 points span 47 gaps, so the first point sits at 0 and the last at the inner width.
        // For example, 940px gives a step of 20px.
        double step = ((double) getInnerWidth()) / 47;
        // Used as the first entry of the array handed to addSeries.
        float alpha = 0.9f;

        ChartSpline temperatureSpline = addSeries(new float[]{alpha, 0.0f, 0.0f});
        temperatureSpline.allocate(48);

        for (int i = 0; i < 48; i++) {
            HashMap<String, String> forecastData = forecasts.get(i);

            // Values are rounded to whole numbers. A missing key or non-numeric text throws.
            int temperature = Math.round(Float.parseFloat(forecastData.get("temperature")));
            int precipitationProbability = Math.round(Float.parseFloat(forecastData.get("precip_prob")));

            int currentIconId = WeatherUtils.getWeatherIconId(forecastData.get("icon_name"), true);

            // Each point stores its own entry's iso8601 text, whereas the 15-day chart builds
            // every date from the first entry.
            String axisText = forecastData.get("iso8601");
            String timeZone = DateFormatter.extractTimeZone(axisText);

            // This runs for every hour, so the offset from the last entry is the one kept.
            currentWd.setLocalTimeOffset(timeZone);

            // x runs from 0 at hour 0 to 47 steps at hour 47; e.g. with a 20px step, hour 10 sits
            // at 200.
            temperatureSpline.setPoint(i * step, temperature, axisText, timeZone, currentIconId, precipitationProbability, i);
        }
        return true;
    }

    /**
     * Does nothing when there are no series. The bitmap width is mapWidth divided by iconSpacing.
     */
    public void captureBitmap(ArrayList<Bitmap> bitmapList, int dayIndex) {
        if (seriesCount == 0 || series.size() == 0) return;

        // Every page has the same width here; there is no half-width last page as in the 15-day
        // chart.
        Bitmap bitmap = Bitmap.createBitmap((int) (ScreenScaler.chart48Width / ScreenScaler.chart48WidthInPages), (int) ScreenScaler.chart48Height, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(bitmap);

        // The false flag differs from the 15-day chart's true; drawDayDetails then draws over the
        // graph on the same canvas.
        drawGraph(newCanvas, false, dayIndex);
        drawDayDetails(newCanvas, dayIndex);
        bitmapList.add(bitmap);
    }

    public static void attachTouchListener(View.OnTouchListener touchListener) {
        ScreenForecast screenForecast = ScreenForecast.get();
        if (screenForecast == null) return;

        // Looks up views imageView48_0 onward; ids that are not found are skipped.
        for (int i = 0; i < ScreenScaler.chart48Pages; i++) {
            // The id is looked up by name for each page and searched only inside layout48.
            ImageView imageViewForecast = (ImageView) screenForecast.layout48.findViewById(WeatherApp.resources.getIdentifier("imageView48_" + i, "id", WeatherApp.packageName));
            if (imageViewForecast != null) {
                imageViewForecast.setOnTouchListener(touchListener);
            }
        }
    }

    /**
     * Returns 0 when the forecast screen is not shown. For example, view 3 touched on its right
     * half gives hour 7.
     */
    public static int getHourIndex(View imageView, MotionEvent motionEvent) {
        // The right-half step applies on every view, including the last, so results range from 0
        // to chart48Pages*2 - 1. A view that matches no id still gives 0 or 1.
        ScreenForecast screenForecast = ScreenForecast.get();

        if (screenForecast != null) {
            int currentId = 0;
            int touchedHour = currentId;

            // each image view covers two hours; the right half selects the second one
            for (int i = 0; i < ScreenScaler.chart48Pages; i++) {
                currentId = WeatherApp.resources.getIdentifier("imageView48_" + i, "id", WeatherApp.packageName);

                if (imageView.getId() == currentId) {
                    touchedHour = i * 2;
                }
            }

            // The test is strictly greater, so a touch exactly at the middle selects the first
            // hour of the pair.
            if (motionEvent.getX() > (imageView.getWidth() / 2.0f)) touchedHour++;
            return touchedHour;
        }

        return 0;
    }
}
