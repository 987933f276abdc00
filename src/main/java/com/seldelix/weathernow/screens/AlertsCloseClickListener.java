/*
 * Click handler that switches the app to the SCREEN_ALERTS_OUT screen through
 * WeatherApp.setScreen, whatever view was clicked.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;

class AlertsCloseClickListener implements View.OnClickListener
{
  final ScreenAlerts alerts;
  
  AlertsCloseClickListener(ScreenAlerts alerts)
  {
    this.alerts = alerts;
  }
  
  @Override
  public void onClick(View view)
  {
    WeatherApp.setScreen(Screen.SCREEN_ALERTS_OUT);
  }
}
