/*
 * Item tap handler for the city list: the tapped position indexes straight into the shared
 * cityList, which works because CityListOpener builds the adapter items in that same order.
 */
package com.seldelix.weathernow.widget;

import android.view.View;
import android.widget.AdapterView;

import com.seldelix.weathernow.gamedata.WeatherData;

class CityItemClickListener implements AdapterView.OnItemClickListener {
    final CityListOpener parent;

    CityItemClickListener(CityListOpener parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        WeatherData city = WidgetConfigActivity.cityList.get(index);
        parent.cityNameView.setText(city.getName());
        parent.regionView.setText(city.getCountryLoc());
        // Also read by ApplyClickListener and buildWeatherBitmap.
        WidgetConfigActivity.selectedIndex = index;
        parent.cityListView.setVisibility(View.GONE);
        parent.previewView.setImageBitmap(parent.owner.renderPreview());
    }
}
