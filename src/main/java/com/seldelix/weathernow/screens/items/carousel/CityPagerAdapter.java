/*
 * Feeds the carousel pager. For each position it inflates a bar_cities_item view, has the owning
 * CityBarDrawable paint that saved city into the view's image, and adds the view to the container.
 * The view itself is the page key, so destroyItem removes it directly and isViewFromObject
 * compares by identity.
 */
package com.seldelix.weathernow.screens.items.carousel;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.seldelix.weathernow.gamedata.WeatherData;

/**
 * One page per entry of AppState.savedCities; the page position is the list index.
 */
class CityPagerAdapter extends PagerAdapter {

    final CityBarDrawable owner;

    CityPagerAdapter(CityBarDrawable aThis) {
        owner = aThis;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(WeatherApp.getActivity()).inflate(R.layout.bar_cities_item, null);
        ImageView imageCity = (ImageView) view.findViewById(R.id.imageCity);

        // Needs savedCities to be non-null whenever getCount returned more than zero.
        WeatherData data = AppState.savedCities.get(position);
        String administrative = data.getState();
        String city = data.getName();
        String country = data.getCountry();
        // A city with a region code uses that code as its flag folder, and every other city falls
        // back to its country.
        String folder = WeatherUtils.getRussianRegionCode(city, administrative);
        if (folder == null) folder = country;

        owner.drawCityItem(city, folder, data.hasAlerts(), null, imageCity);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // With no saved cities the pager is simply empty instead of failing.
        if (AppState.savedCities == null) return 0;
        return AppState.savedCities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
