/*
 * Touch listener for the 48-hour chart. On finger lift while no detail is open, it maps the touch
 * to an hour index and, if the current city has 48-hour data, plays a click and opens that hour's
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

final class Forecast48TouchListener
  implements View.OnTouchListener
{
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    // Returning true consumes every touch, so the up event still arrives.
    if ((event.getAction() == MotionEvent.ACTION_UP) && (!ScreenForecast.detailOpen))
    {
      int hour = Forecast48Chart.getHourIndex(view, event);
      WeatherData data = ForecastList.getCurrent();
      // Hours outside 0 to 47 are ignored, and so is a lift with no current city.
      if ((hour >= 0) && (hour < 48) && (data != null))
      {
        ArrayList<HashMap<String, String>> forecast = data.getForecast48();
        if ((forecast != null) && (forecast.size() != 0))
        {
          SoundPlayer.playClick();
          ScreenForecastImage48Detail.onItemPressed(hour);
        }
      }
    }
    return true;
  }
}
