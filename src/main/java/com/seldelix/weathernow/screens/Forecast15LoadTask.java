/*
 * Background task that renders the 15-day forecast chart into bitmaps and installs them in the
 * forecast screen. onPreExecute shows the progress bar, rewinds and hides the scroll view, closes
 * any open detail and detaches the chart touch listener. doInBackground refreshes dirty data and
 * draws ScreenScaler.chart15Pages bitmaps, then onPostExecute places them into the imageView15_i
 * views, reattaches the touch listener and reveals the scroll view. CityBarDrawable.loading15
 * stays true from the start until results are shown.
 */
package com.seldelix.weathernow.screens;

import weather.Info.InfoLib;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.items.carousel.CityBarDrawable;
import com.seldelix.weathernow.scaling.ScreenScaler;

import java.util.ArrayList;

public class Forecast15LoadTask
  extends AsyncTask<String, Void, ArrayList<Bitmap>>
{
  @Override
  protected ArrayList<Bitmap> doInBackground(String[] params)
  {
    return loadImages(params);
  }
  
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
  }
  
  @Override
  protected void onPostExecute(ArrayList<Bitmap> result)
  {
    showImages(result);
  }
  
  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
    ScreenForecast forecast = ScreenForecast.get();
    if (forecast != null)
    {
      CityBarDrawable.loading15 = true;
      forecast.progressBar15.setVisibility(View.VISIBLE);
      forecast.scrollView15.scrollTo(0, 0);
      forecast.scrollView15.setVisibility(View.INVISIBLE);
      ScreenForecastImage15Detail.hideDetail();
      // Detached while loading, so taps can't open details for charts still being drawn.
      Forecast15Chart.setTouchListener(null);
    }
  }
  
  /**
   * Returns null when there's no current city or no 15-day data; showImages then places nothing.
   */
  protected ArrayList<Bitmap> loadImages(String... params)
  {
    WeatherData data = ForecastList.getCurrent();
    if (data == null) {
      return null;
    }
    if (data.getForecast15() == null) {
      return null;
    }
    String dirty = data.getDirty15();
    // A non-null dirty value is handed to InfoLib.updateWeather before drawing, so the chart uses
    // refreshed data.
    if (dirty != null) {
      InfoLib.updateWeather(data, dirty, "1", true, false);
    }
    // ScreenScaler.chart15Pages sets both how many images are rendered and how many imageView15_i slots
    // are filled.
    ArrayList<Bitmap> images = new ArrayList<Bitmap>(ScreenScaler.chart15Pages);
    Forecast15Chart panel = new Forecast15Chart();
    panel.setupChart();
    for (int i = 0; i < ScreenScaler.chart15Pages; i++)
    {
      // Checked before each page, so a cancelled task stops between pages and frees the bitmaps
      // drawn so far.
      if (isCancelled())
      {
        ScreenForecast.recycleBitmaps(images);
        return null;
      }
      panel.addChartBitmap(images, i);
    }
    return images;
  }
  
  /**
   * Runs on the UI thread, after doInBackground finishes without being cancelled.
   */
  protected void showImages(ArrayList<Bitmap> images)
  {
    super.onPostExecute(images);
    ScreenForecast forecast = ScreenForecast.get();
    // Cleared before the screen check, so the flag drops even when the screen no longer exists.
    CityBarDrawable.loading15 = false;
    if (forecast == null)
    {
      // With no screen to show them, the bitmaps are recycled at once.
      ScreenForecast.recycleBitmaps(images);
    }
    else
    {
      if (images != null)
      {
        for (int i = 0; i < ScreenScaler.chart15Pages; i++)
        {
          ImageView imageView = (ImageView)forecast.layout15.findViewById(WeatherApp.resources.getIdentifier("imageView15_" + i, "id", WeatherApp.packageName));
          if (imageView != null)
          {
            // Cleared first, so a slot without a matching bitmap shows nothing instead of an older
            // page.
            imageView.setImageBitmap(null);
            if (i < images.size())
            {
              Bitmap bitmap = images.get(i);
              if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
              }
            }
          }
        }
        // Only the list is emptied; the bitmaps stay in use by the image views.
        images.clear();
        // Restored only when images arrived; after a null result the charts stay untouchable.
        Forecast15Chart.setTouchListener(ScreenForecast.touchListener);
      }
      // Runs whether or not images arrived, so a failed load still hides the progress bar and
      // reveals the scroll view.
      ScreenForecast.animateOut((RelativeLayout)forecast.layout15.findViewById(R.id.imageView15_A));
      forecast.progressBar15.setVisibility(View.GONE);
      forecast.scrollView15.setVisibility(View.VISIBLE);
      // The static task reference is cleared only here; when the screen is gone it is left set.
      ScreenForecast.forecast15Task = null;
    }
  }
}
