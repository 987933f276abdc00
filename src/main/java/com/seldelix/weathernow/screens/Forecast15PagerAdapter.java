/*
 * Shows one detail page per forecast day in a pager over the 15-day list. Each page inflates
 * view_forecast_info_15 afresh and sets text sizes and weights through ViewScaler. It then fills
 * the date, icon, description, temperatures, comfort, wind, humidity, precipitation and UV from
 * the getForecast15() entry at its position. The bitmap and typeface shown on every page are read
 * from the ScreenForecastImage15Detail the adapter holds. Dates use whatever offset the last chart
 * population left on the same WeatherData.
 */
package com.seldelix.weathernow.screens;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;

import org.apache.commons.lang3.StringEscapeUtils;

import java.util.HashMap;

/**
 * Pager over the 15 forecast days; each page inflates its own layout and fills it from the
 * forecast entry at that page's position.
 */
class Forecast15PagerAdapter extends PagerAdapter 
{
	/**
	 * Owning detail screen; its bitmap and typeface are read each time a page is built.
	 */
	final ScreenForecastImage15Detail detail;
	Forecast15PagerAdapter(ScreenForecastImage15Detail detail)
	{
		this.detail = detail;
	}
	
	@Override
	public int getCount()
	{
		// Fixed at 15, and instantiateItem reads getForecast15().get(position), so the list must
		// hold at least 15 entries.
		return 15;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the layout itself as the page key, so an identity check is
		// enough.
		return view == object;
	}

	/**
	 * Styling is done first from fixed sizes and does not depend on the forecast; the entry is
	 * read only afterwards.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The inflater comes from the activity held by WeatherApp, not from the container's
		// context.
		LayoutInflater inflater = (LayoutInflater) WeatherApp.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; it is attached to the container only at the end of this
		// method.
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.view_forecast_info_15, null);
		// Each page gets a new listener, and each listener is given this adapter.
		layout.setOnClickListener(new ForecastClickListener(this));

		// Setup the image
		ImageView imageView = (ImageView) layout.findViewById(R.id.imageView6);
		// Every page shows the same bitmap taken from the detail screen.
		imageView.setImageBitmap(detail.bitmap);
		
		// Setup close button
		TextView text = (TextView) layout.findViewById(R.id.buttonClose);
		text.setTypeface(detail.typeface);
		
	    // Set up text
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Date), FontWeight.F_LIGHT, 60);		    
	    // Sizes run from 200 for the high down to 44 for the night label. Each _G view gets F_THIN
	    // at a smaller size than the text it accompanies, e.g. 72 beside the high's 200 and 48
	    // beside the low's 100.
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Max), FontWeight.F_LIGHT, 200);
    	ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Max_G), FontWeight.F_THIN, 72);
    	
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Div), FontWeight.F_THIN, 170);
	    
    	ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Night), FontWeight.F_REGULAR, 44);
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Min), FontWeight.F_LIGHT, 100);
    	ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Temp_Min_G), FontWeight.F_THIN, 48);
	    
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Discription), FontWeight.F_LIGHT, 60);

    	// Labels all use 60 and the primary values 92; the wind, precipitation and humidity v2
    	// views drop to 60, while comfort v2 keeps 92.
    	ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Comfort_H), FontWeight.F_LIGHT, 60);                    // Comfort Label 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Wind_H), FontWeight.F_LIGHT, 60); 		        	  // Wind Label 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Precip_H), FontWeight.F_LIGHT, 60); 				  // Precipitation Label
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Hum_H), FontWeight.F_LIGHT, 60); 					  // Humidity Label		    
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_UV_H), FontWeight.F_LIGHT, 60); 					  // UV Label			    
		  
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Comfort_v1), FontWeight.F_LIGHT, 92);                  // Comfort Data 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Comfort_v2), FontWeight.F_LIGHT, 92);                  // Comfort Data 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Wind_v1), FontWeight.F_LIGHT, 92); 		        	  // Wind Data 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Wind_v2), FontWeight.F_LIGHT, 60); 		        	  // Wind Data 
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Precip_v1), FontWeight.F_LIGHT, 92); 			  	  // Precipitation Data
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Precip_v2), FontWeight.F_LIGHT, 60); 			  	  // Precipitation Data
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Hum_v1), FontWeight.F_LIGHT, 92); 				  // Humidity Data		    
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_Hum_v2), FontWeight.F_LIGHT, 60); 				  // Humidity Data		    
	    // UV has a single view, sized at 72.
	    ViewScaler.setTextStyle((TextView) layout.findViewById(R.id.info_Data_UV), FontWeight.F_LIGHT, 72); 						  // UV Data	
  
	    // The current forecast is read for every page, so a page built later shows whatever is
	    // current at that moment.
	    WeatherData weatherData = ForecastList.getCurrent();
		// Requires a current forecast whose 15-day list has an entry at this position; a null from
		// getCurrent() throws here.
		HashMap<String, String> forecastData = weatherData.getForecast15().get(position);

		// Set title date
	    String dateIso = forecastData.get("iso8601");
	    // Uses the offset that Forecast15Chart.populateForecast stored, so the title date
	    // matches the chart.
	    String dateStr = DateFormatter.formatLongDate(dateIso, weatherData.getLocalTimeOffset());
	    ((TextView) layout.findViewById(R.id.info_Date)).setText(dateStr);
				
        // Set image		            
	    ImageView icon = (ImageView) layout.findViewById(R.id.info_Image);
	    // The detail icon is set with false, while the chart passes true when looking up its icon
	    // ids.
	    WeatherUtils.setWeatherIcon(icon, forecastData.get("icon_name"), false);					    
		
		// Set forecast description
	    TextView forecastText = (TextView) layout.findViewById(R.id.info_Discription);
	    // unescapeHtml4 turns HTML entities in the text back into characters, e.g. "&amp;" becomes
	    // "&".
	    forecastText.setText(StringEscapeUtils.unescapeHtml4(forecastData.get("description")));
		
        // Set temperature
		TextView maxTemp = (TextView) layout.findViewById(R.id.info_Temp_Max);
		// The glow view gets no text in this method, only the colour of its main view.
		TextView maxTempGlow = (TextView) layout.findViewById(R.id.info_Temp_Max_G);
		// The value is rounded before display, e.g. "68.6" shows as 69; a missing high_temp
		// throws.
		WeatherUtils.setTemperatureText(maxTemp, "" + Math.round(Float.parseFloat(forecastData.get("high_temp"))), false);
		// Must follow setTemperatureText so the glow copies the colour just applied.
		maxTempGlow.setTextColor(maxTemp.getTextColors());							
		
		TextView minTemp = (TextView) layout.findViewById(R.id.info_Temp_Min);
		TextView minTempGlow = (TextView) layout.findViewById(R.id.info_Temp_Min_G);
		// Unlike the chart, the current reading does not widen today's values here, so page 0 can
		// differ from the chart's first point.
		WeatherUtils.setTemperatureText(minTemp, "" + Math.round(Float.parseFloat(forecastData.get("low_temp"))), false);
		// Same order rule as the high: copy the colour only after setTemperatureText.
		minTempGlow.setTextColor(minTemp.getTextColors());
		
		// Set comfort
		TextView comfort = (TextView) layout.findViewById(R.id.info_Data_Comfort_v1);
		TextView comfortGlow = (TextView) layout.findViewById(R.id.info_Data_Comfort_v2);
		// Comfort goes in as the raw string, unrounded, unlike the high and low; its glow copies
		// the colour in the same order.
		WeatherUtils.setTemperatureText(comfort, forecastData.get("comfort"), false);
		comfortGlow.setTextColor(comfort.getTextColors());
		
		// Set wind speed
		TextView wind_H = (TextView) layout.findViewById(R.id.info_Data_Wind_H);
		TextView wind_v1 = (TextView) layout.findViewById(R.id.info_Data_Wind_v1);
		TextView wind_v2 = (TextView) layout.findViewById(R.id.info_Data_Wind_v2);
		// Rebuilt for each page so the label follows the current wind unit.
		wind_H.setText(WeatherApp.resources.getString(R.string.key_Wind) + " " + UnitFormatter.getWindUnitLabel());

		// The raw wind_speed string goes through UnitFormatter, while wind_short is shown as text
		// after unescaping.
		wind_v1.setText(UnitFormatter.formatWindSpeed(forecastData.get("wind_speed")));
		wind_v2.setText(StringEscapeUtils.unescapeHtml4(forecastData.get("wind_short")));
		
		// Set humidity
		TextView hum_v1 = (TextView) layout.findViewById(R.id.info_Data_Hum_v1);
		// Shown as the raw string with no rounding or unit.
		hum_v1.setText(forecastData.get("humidity"));
		
		// Set precipitation
		TextView precip_v1 = (TextView) layout.findViewById(R.id.info_Data_Precip_v1);
		// Unlike the chart, this is shown as the raw string, so a non-numeric value appears as it
		// is.
		precip_v1.setText(forecastData.get("precip_prob"));
		
		// Set UV value
		TextView uv = (TextView) layout.findViewById(R.id.info_Data_UV);
		// Unescaped like the description and wind_short, so entities in the UV text appear as
		// characters.
		uv.setText(StringEscapeUtils.unescapeHtml4(forecastData.get("uv")));
		
		// The page must be attached before it is returned, because the returned layout is also the
		// key that isViewFromObject and destroyItem use.
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The object is the layout returned from instantiateItem.
		container.removeView((View) object);
	}
}
