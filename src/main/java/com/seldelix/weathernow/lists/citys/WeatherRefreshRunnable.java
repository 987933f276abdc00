/*
 * Refreshes one row from saved data. It copies the icon and temperature for its city id, clears
 * both loading flags and redraws the row; setLoading must come before refresh so the progress bars
 * are hidden.
 */
package com.seldelix.weathernow.lists.citys;

class WeatherRefreshRunnable implements Runnable
{
	final MyCitysListItem item;
	final MyCitysList list;
	
	WeatherRefreshRunnable(MyCitysList list_, MyCitysListItem item_)
	{
		list = list_;
		item = item_;
	}
	
	@Override
	public void run() {
		item.updateWeather(item.cityId);
		item.setLoading(false);
		item.refresh();
	}
}
