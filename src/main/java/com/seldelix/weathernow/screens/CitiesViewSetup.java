/*
 * Runnable that, when a ScreenCities instance exists, binds its scroll view, city list and
 * touch-layer fields from the layout, reloads the list, and leaves the touch layer hidden with a
 * translucent green background.
 */
package com.seldelix.weathernow.screens;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.lists.citys.MyCitysList;

final class CitiesViewSetup implements Runnable
{
  @Override
  public void run()
  {
    ScreenCities cities = ScreenCities.get();
    if (cities != null)
    {
      cities.scrollView = ((ScrollView)cities.findViewById(R.id.scrollviewcitys));
      cities.cityList = ((MyCitysList)cities.findViewById(R.id.mycityslist));
      // A missing mycityslist view would make this call throw NullPointerException.
      cities.cityList.reloadCities();
      cities.backgroundLayout = ((RelativeLayout)cities.findViewById(R.id.touchListener));
      // The touch layer starts hidden.
      cities.backgroundLayout.setVisibility(View.GONE);
      cities.backgroundLayout.setBackgroundColor(Color.parseColor("#8800ff00"));
      cities.backgroundLayout.invalidate();
    }
  }
}
