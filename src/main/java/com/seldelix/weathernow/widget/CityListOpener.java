/*
 * Click handler on the city row that fills and shows the city list: it turns every city of the
 * shared static list into a CityItem with name, region and city id, then attaches the
 * single-choice adapter and the item tap listener that reads back from the same list.
 */
package com.seldelix.weathernow.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelix.weathernow.gamedata.WeatherData;

import java.util.ArrayList;

/**
 * Click only when list present
 */
class CityListOpener implements View.OnClickListener {
    final WidgetConfigActivity owner;
    final ListView cityListView;
    final TextView cityNameView;
    final TextView regionView;
    final ImageView previewView;

    CityListOpener(WidgetConfigActivity owner, ListView cityListView, TextView cityNameView,
                   TextView regionView, ImageView previewView) {
        this.owner = owner;
        this.cityListView = cityListView;
        this.cityNameView = cityNameView;
        this.regionView = regionView;
        this.previewView = previewView;
    }

    @Override
    public void onClick(View v) {
        if ((WidgetConfigActivity.cityList==null) || (WidgetConfigActivity.cityList.size()==0))
            return;
        // The old adapter is dropped first, so the list is rebuilt from the current cityList on
        // every open.
        cityListView.setAdapter(null);
        cityListView.setAlpha(1.0f);
        // One item per saved city
        ArrayList<CityItem> cityItemList = new ArrayList<CityItem>();
        for (WeatherData city : WidgetConfigActivity.cityList) {
            CityItem item = new CityItem();
            item.setTitle(city.getName());
            item.setSubtitle(city.getCountryLoc());
            item.setExtra(city.getCityId());
            cityItemList.add(item);
        }
        // Populate the ListView
        cityListView.setVisibility(View.VISIBLE);
        cityListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A new item listener is attached on each open, and it hides the list again after a tap.
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
        cityListView.setAdapter(new CityListAdapter(owner, cityItemList));
    }
}
