/*
 * Keeps the cities screen's update indicator in step with BarText.updatingText: starts the spinner
 * and shows the updating text when an update begins, then stops it, refreshes the timestamp and
 * hides it when the update ends.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.screens.items.BarText;

final class UpdateBarRunnable implements Runnable
{
  final ScreenCities cities;
  
  UpdateBarRunnable(ScreenCities cities)
  {
    this.cities = cities;
  }
  
  @Override
  public void run()
  {
    // Whether an animation is attached tells if the spinner already runs, so repeated calls in the
    // same state change nothing.
    if ((BarText.updatingText) && (cities.progressBar.getAnimation() == null))
    {
      cities.progressBar.startAnimation(cities.rotateAnimation);
      cities.updateText.setText("" + WeatherApp.resources.getString(R.string.key_update_active));
      cities.progressBar.setVisibility(View.VISIBLE);
    }
    else if ((!BarText.updatingText) && (cities.progressBar.getAnimation() != null))
    {
      cities.progressBar.clearAnimation();
      ScreenCities.updateTimestamp();
      cities.progressBar.setVisibility(View.GONE);
    }
  }
}
