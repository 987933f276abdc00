/*
 * Builds the 15-day temperature chart from the current location's forecast and renders it into
 * page bitmaps. setupChart sizes the chart from ScreenScaler's chart15 values, then calls
 * populateForecast. That method fills two series, highs and lows, with one point per day and
 * stores the local time offset on the WeatherData for the detail pager. addChartBitmap renders one
 * page of the populated chart per call. The two static helpers attach touch handling to the
 * imageView15_ views and map a touch back to a column.
 */
package com.seldelix.weathernow.screens;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.scaling.ScreenScaler;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class Forecast15Chart extends TemperatureChart
{
	/**
	 * Width, margins, day count and padding are all set before populateForecast runs, and
	 * populateForecast calls getInnerWidth to space the points.
	 */
	public void setupChart()
	{
        width = (int) ScreenScaler.chart15Width;
        height = (int) ScreenScaler.chart15Height;
        
        setMargins(   (int) ScreenScaler.chart15LeftMargin,
                      (int) ScreenScaler.chart15RightMargin, 
                      (int) ScreenScaler.chart15TopMargin,
                      (int) ScreenScaler.chart15BottomMargin);
        // Fifteen days, matching the allocate(15) calls and the fixed 15-step loop in
        // populateForecast.
        setDayCount(15);
        setPadding((int) ScreenScaler.chart15TopPad, (int) ScreenScaler.chart15BottomPad);
        
        // The range is computed only after fresh data is loaded; on failure the series stay as
        // they were, since clear() runs only once a non-empty forecast is found.
        if(populateForecast())
        	computeRange();
	}
	
	/**
	 * Returns false when there is no current forecast or its 15-day list is null or empty.
	 */
	boolean populateForecast()
	{
		// Only the two failure checks below set this to false; the method has a single return at
		// the end.
		boolean bSuccess = true;
		
		WeatherData weatherData = ForecastList.getCurrent();
		if(weatherData == null)
		{
			bSuccess = false;
		}
		else
		{
  		    ArrayList<HashMap<String, String>> forecast = weatherData.getForecast15();
		    // The loop below reads entries 0 to 14, so the list is expected to hold at least 15.
		    if(forecast == null || forecast.size() == 0)
		    {
		    	bSuccess = false;
		    }
		    else
		    {
		    	clear();
		    	
		    	// 14 gaps for 15 points puts day 0 at x=0 and day 14 at the inner width; e.g. an
		    	// inner width of 700 gives 50 per day.
		    	double stepCount = 14.0f;
		    	double pointSpacing = getInnerWidth() / stepCount;

		    	// Both series share one x scale: the first gets each day's high and the second
		    	// each day's low, and each has 15 slots to match the loop.
		    	ChartSpline topSpline = addSeries(new float[] {0.89f, 0.00f, 0.00f}); 
		    	topSpline.allocate(15);
		    	ChartSpline bottomSpline = addSeries(new float[] {0.00f, 0.63f, 0.93f}); 
		    	bottomSpline.allocate(15);
		    	
			    // The first entry's timestamp fixes the base date and the offset for all 15
			    // points; the later entries' iso8601 values are never read.
			    String todayDate = forecast.get(0).get("iso8601");
			    long baseDate = DateFormatter.parseDate(todayDate).getTime();	// Get date as a long

			    // Stored on the weather data so Forecast15PagerAdapter formats its detail dates
			    // with the same offset.
			    String localTimeOffset = DateFormatter.extractTimeZone(todayDate);
			    weatherData.setLocalTimeOffset(localTimeOffset);
			    
			    for(int i = 0; i < 15; i++)
			    {
			    	// i=14 gives exactly the inner width, so the last point lands on the right
			    	// edge.
			    	double x = pointSpacing * (double) i;
			    	// Get data point
			    	HashMap<String, String> forecastData = forecast.get(i);
			    	
			   	    // Epoch milliseconds as a string, counted in whole days from the first entry's
			   	    // date; e.g. i=2 adds 172800000.
			   	    String dateIso = "" + (baseDate + (86400000L * i));
			   	    
					// A missing or non-numeric temperature throws here; only precip_prob below has
					// a fallback.
					int maxTemp = Math.round(Float.parseFloat(forecastData.get("high_temp")));
					int minTemp = Math.round(Float.parseFloat(forecastData.get("low_temp")));
					// For today's date take the high and low high from the
					// current weather section
					if (i == 0) {
						// Fetched again instead of reusing weatherData; a null result or a null
						// temperature keeps the forecast's own high and low for today.
						WeatherData currentWeatherData = ForecastList
								.getCurrent();

						// Set today's high and low high
						if ((currentWeatherData != null)
								&& (currentWeatherData.getTemperature() != null)) {
							// Today's range is widened to include the current reading; e.g. high
							// 70, low 55 and current 73 give a high of 73.
							int currTemp = Math.round(Float
									.parseFloat(currentWeatherData
											.getTemperature()));
							if (currTemp > maxTemp)
								maxTemp = currTemp;
							if (currTemp < minTemp)
								minTemp = currTemp;
						}
					}
					int precipProb = 0;
					// A missing or unparseable probability stays 0.
					try {
						precipProb = Math.round(Float.parseFloat(forecastData.get("precip_prob")));
					} catch (Exception e) 
					{
					}

					int iconId = WeatherUtils.getWeatherIconId(forecastData.get("icon_name"), true);
					// Both series share x, date, icon and precipitation; only the temperature
					// differs.
					topSpline.setPoint(x, maxTemp, dateIso, localTimeOffset, iconId, precipProb, i);
					bottomSpline.setPoint(x, minTemp, dateIso, localTimeOffset, iconId, precipProb, i);
			    }
  		    }		
		}
		
		
		return bSuccess;
	}

	/**
	 * Renders one page of the populated chart into a new bitmap and appends it to dest; index is
	 * passed on to both draw calls.
	 */
	public void addChartBitmap(ArrayList<Bitmap> dest, int index)
	{
		// Nothing is added until populateForecast has created series.
		if(seriesCount != 0 && series.size() != 0)
		{
		   // One page's width is the full chart width split over chart15WidthInPages; e.g. 3000
		   // over 6 gives 500, and the last page then gets 250.
		   int chartWidth = (int) (ScreenScaler.chart15Width / ScreenScaler.chart15WidthInPages);

	       // The last page, index chart15Pages - 1, gets a half-width bitmap.
	       Bitmap bitmap = Bitmap.createBitmap(
	    		                  index == (ScreenScaler.chart15Pages - 1) ? chartWidth/2 : chartWidth, 
	    		                  (int)ScreenScaler.chart15Height, 
	    		                  Bitmap.Config.ARGB_8888);
	       Canvas g = new Canvas(bitmap);
	       // drawDayColumns draws after drawGraph on the same canvas, so its output sits on top of
	       // the graph.
	       drawGraph(g, true, index);
	       drawDayColumns(g, index);
	       
	       // Appended at the end, so calling with index 0, 1, 2 in turn leaves each page at the
	       // list position that matches its index.
	       dest.add(bitmap);
		}
	}
	

	/**
	 * Returns 0 when there is no forecast screen. View i maps to column i*2, plus one for a touch
	 * right of its midpoint except on the last view; e.g. view 3 touched on its right half gives 7.
	 */
	public static int getTouchedColumn(View view, MotionEvent event)
	{
		int id;
		int page = 0;
		
		ScreenForecast forecastScreen = ScreenForecast.get();
		if(forecastScreen != null)
		{
			// Ids are looked up by name on every call. A view that matches none leaves page at 0,
			// which a right-half touch still turns into 1 when there is more than one page.
			for(int i=0; i<ScreenScaler.chart15Pages; i++)
			{
				id = WeatherApp.resources.getIdentifier("imageView15_" + i, "id", WeatherApp.packageName);
				if(view.getId() == id)
				{
					page = i * 2;                // Base page number on view
				}
			}
			
			// Check if touched in on right side of view and increment page
			if(page != (ScreenScaler.chart15Pages - 1) * 2 && (event.getX() > view.getWidth()/2.0f))
				page += 1;
		}

	    // Also 0 when the forecast screen exists and the left half of the first view is touched,
	    // so 0 alone does not tell these cases apart.
	    return page;
	}

	/**
	 * Does nothing without a forecast screen; ids with no view in layout15 are skipped.
	 */
	public static void setTouchListener(View.OnTouchListener listener)
	{
		ScreenForecast forecastScreen = ScreenForecast.get();
		if(forecastScreen != null)
		{
			for(int i=0; i<ScreenScaler.chart15Pages; i++)
			{
				int id = WeatherApp.resources.getIdentifier("imageView15_" + i, "id", WeatherApp.packageName);
			    // The search runs inside layout15 only, so views elsewhere with the same id are
			    // not given the listener.
			    ImageView imageView = (ImageView) forecastScreen.layout15.findViewById(id);
	  		    if (imageView != null) 
	  		    {
	  		    	imageView.setOnTouchListener(listener); 
	  		    }
			}
		}
	}
	
}
