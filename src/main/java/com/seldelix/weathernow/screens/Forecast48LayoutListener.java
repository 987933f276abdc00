/*
 * Global-layout listener that waits until the 48-hour legend image has a nonzero width, then
 * unregisters itself and counts one measured layout on the forecast screen. The 15-day listener
 * increments the same counter, and whichever listener reaches 2 sizes both charts from its own
 * width, then loads data.
 */
package com.seldelix.weathernow.screens;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.seldelix.weathernow.R;

class Forecast48LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
  final ScreenForecast forecast;
  
  Forecast48LayoutListener(ScreenForecast forecast)
  {
    this.forecast = forecast;
  }
  
  @Override
  public void onGlobalLayout()
  {
    int width = ((ImageView)this.forecast.layout48.findViewById(R.id.imageView48Legend)).getWidth();
    // A zero width means layout hasn't measured the image yet, so the listener stays registered
    // for a later pass.
    if (width != 0)
    {
      // removeOnGlobalLayoutListener exists only from API 16; older devices need the older method
      // name.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        this.forecast.layout48.getViewTreeObserver().removeGlobalOnLayoutListener(this);
      } else {
        this.forecast.layout48.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
      this.forecast.measuredLayouts++;
      // both the 15-day and the 48-hour layouts have to be measured first
      if (this.forecast.measuredLayouts == 2)
      {
        // Both charts take their size from the 48-hour legend width here.
        this.forecast.setSizes15(width);
        this.forecast.setSizes48(width);
        ScreenForecast.loadData();
        ScreenForecast.detailOpen = false;
      }
    }
  }
}
