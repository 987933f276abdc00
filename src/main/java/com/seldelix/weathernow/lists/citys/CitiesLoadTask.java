/*
 * Rebuilds the rows of the saved-cities list on the cities screen. onPreExecute shows the progress
 * bar and clears the old rows. loadCities, run from doInBackground, inflates and binds one row per
 * entry of AppState.savedCities into cityList.items without attaching them. onCitiesLoaded, run
 * from onPostExecute, adds those rows to the list and hides the progress bar. Each step fetches
 * ScreenCities.get() again and skips the screen work when it returns null.
 */
package com.seldelix.weathernow.lists.citys;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.utils.WeatherUtils;

public class CitiesLoadTask extends AsyncTask <String, Void, Void> {
	
	@Override
	protected Void doInBackground(String... stringArray) 
	{
		return this.loadCities(stringArray);
	}

	@Override
	protected void onPostExecute(Void unusedVoid)
	{
		this.onCitiesLoaded(unusedVoid);
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
		
		ScreenCities screenCities = ScreenCities.get();
		if(screenCities != null)
		{
			screenCities.findViewById(R.id.scrollcitys_progressbar).setVisibility(View.VISIBLE);
			
			// Removes as many children as there are collected items, starting at index 1, so the
			// first child stays; for 3 items with children [first, a, b, c, last] this removes a,
			// b and c. The count is read from items, so this must run before items.clear().
			screenCities.cityList.removeViews(1, screenCities.cityList.items.size());
			screenCities.cityList.items.clear();
			Update.updateBarText();
		}
	}
	
	@Override
	protected void onCancelled() 
	{
		
	}
	
	/**
	 * Rows follow the order of AppState.savedCities, so row i holds saved city i. If the task is
	 * cancelled the loop stops, and items keeps only the rows built so far.
	 */
	protected Void loadCities(String[] stringArray) 
	{
		Context context = WeatherApp.getActivity();
		LayoutInflater layoutinflater =
				(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		int cityIndex = 0;
		for(WeatherData weatherData : AppState.savedCities) 
		{
			if(isCancelled())
			{
				break;
			}
			
			String cityName            = weatherData.getName();
			String aCountryNameId   = weatherData.getCountryLoc();
			String weatherCountry = weatherData.getCountry();
			String cityId           = weatherData.getCityId();
			String weatherIcon        = weatherData.getIconName();
			String temperature       = weatherData.getTemperature();
			
			// The country text and flag code come from the city's own data by default. In a
			// Russian locale, each is replaced by the region lookup when that lookup returns
			// non-null.
			String countryName = aCountryNameId;
			String flagCode    = weatherCountry;
			if(WeatherUtils.isRussianLocale())
			{
				String state = weatherData.getState();
				String regionName = WeatherUtils.getRussianRegionName(state, cityName);
				if(regionName == null)
				{
					regionName = aCountryNameId;
				}
				countryName = regionName;
				
				flagCode = WeatherUtils.getRussianRegionCode(cityName, state);
				if(flagCode == null) 
				{ 
					flagCode = weatherCountry; 
				}
			}
			
			ScreenCities screenCities = ScreenCities.get();
			if(screenCities != null)
			{
				MyCitysListItem listItem = 
						(MyCitysListItem)layoutinflater.inflate(R.layout.view_search_list_item_all_city2, screenCities.cityList, false);
				// Data index and row position both start as the savedCities order.
				listItem.setIndexData(cityIndex);
				listItem.setIndexPosition(cityIndex);
				listItem.bind(cityId, cityName, countryName, flagCode, temperature, weatherIcon);
				// The row starts with its progress bars shown while Update.hasDetailedUpdate
				// reports true for this same saved city.
				listItem.setLoading(Update.hasDetailedUpdate( AppState.savedCities.get(cityIndex) ));
				listItem.refresh();
			
				// Only collect items here; they are attached to the view after loading.
				screenCities.cityList.items.add(listItem);
			}
			
			// Advances even when the screen is null, so cityIndex stays equal to the position in
			// savedCities.
			++cityIndex;
		}
		
		return null;
	}
	
	protected void onCitiesLoaded(Void unusedVoid) 
	{
		super.onPostExecute(null);
		
		ScreenCities screenCities = ScreenCities.get();
		int removeItemCount = 0;
		// When the last child's tag compares equal to "-1000", new rows go in before that child
		// and it stays at the end. This reads getChildAt on the last index, so the list is
		// expected to hold at least one child.
		if(screenCities != null && screenCities.cityList.getChildAt(screenCities.cityList.getChildCount()-1).getTag() == "-1000" )
		{
			removeItemCount = 1;
		}
		
		if(screenCities != null)
		{
			// Each row is inserted at childCount minus removeItemCount. With children [first,
			// footer] the first row goes to index 1, the next to 2, and so on, which keeps the
			// savedCities order ahead of the footer.
			for(MyCitysListItem listItem : screenCities.cityList.items) 
			{
		        // Add city to the list.
		        screenCities.cityList.addView(listItem, screenCities.cityList.getChildCount() - removeItemCount);
				listItem.setOnClickListener(screenCities.cityList.clickListener);
			}
		}
		
		// Runs even when the screen is gone.
		MyCitysList.setBottomViewHeight(true);
		
		if(screenCities != null)
		{
			screenCities.findViewById(R.id.scrollcitys_progressbar).setVisibility(View.GONE);
		}
	}
}
