/*
 * Blocks the calling thread for one second, then asks the current cities screen's list to update
 * the named city's item status.
 */
package com.seldelix.weathernow.screens;

import java.util.concurrent.TimeUnit;

import ada.log.Logger;

final class DelayedCityRunnable implements Runnable
{
  final String cityName;
  
  DelayedCityRunnable(String cityName)
  {
    this.cityName = cityName;
  }
  
  @Override
  public void run()
  {
    try
    {
      TimeUnit.SECONDS.sleep(1L);
      ScreenCities cities = ScreenCities.get();
      if (cities != null)
      {
        // With the list not bound yet, only a log line is written and this update is dropped.
        if (cities.cityList != null) {
          cities.cityList.updateItemStatus(this.cityName);
        } else {
          Logger.log("xxx");
        }
      }
    }
    catch (InterruptedException exception)
    {
      exception.printStackTrace();
    }
  }
}
