/*
 * Touch listener for the 15-day chart. On finger lift while no detail is open, it maps the touch
 * to a day column and, if the current city has 15-day data, plays a click and opens that day's
 * detail.
 */
package com.seldelix.weathernow.screens;

import android.view.MotionEvent;
import android.view.View;

import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.SoundPlayer;

import java.util.ArrayList;
import java.util.HashMap;

final class Forecast15TouchListener
  implements View.OnTouchListener
{
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Returning true consumes every touch, so the up event still arrives.
    if ((event.getAction() == MotionEvent.ACTION_UP) && (!ScreenForecast.detailOpen))
    {
      int column = Forecast15Chart.getTouchedColumn(view, event);
      WeatherData data = ForecastList.getCurrent();
      // Columns outside 0 to 14 are ignored, and so is a lift with no current city.
      if ((column >= 0) && (column < 15) && (data != null))
      {
        ArrayList<HashMap<String, String>> forecast = data.getForecast15();
        if ((forecast != null) && (forecast.size() != 0))
        {
          SoundPlayer.playClick();
          ScreenForecastImage15Detail.onItemPressed(column);
        }
      }
    }
    return true;
  }
}
