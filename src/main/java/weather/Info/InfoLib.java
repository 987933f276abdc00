package weather.Info;

import android.app.Activity;
import android.content.Context;

import ada.log.Logger;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.utils.DateFormatter;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.gamedata.WeatherData;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class InfoLib
{
	/********************************************************************
	*	UPDATE REQUESTS
	********************************************************************/

	/** Queue key prefix and server path of the current + 48-hour + alerts request. */
	public static final String UPDATE_DETAILED = "Update Detailed:";
	public static final String DETAILED_PATH = "/weather/detailed";

	/** Queue key prefix and server path of the 15-day request. */
	public static final String UPDATE_EXPANDED_15 = "Update Expanded 15:";
	public static final String EXPANDED_15_PATH = "/weather/expanded15";

	/** Current and 48-hour data younger than this (seconds) are not fetched again. */
	public static final long DETAILED_FRESH_SECONDS = 30 * 60;

	/** 15-day data younger than this (seconds) are not fetched again. */
	public static final long EXPANDED_15_FRESH_SECONDS = 3 * 60 * 60;

	/**
	 * Called before a widget or the notification fetches; nothing needs setting up.
	 */
	public static void initN(Context c)
	{
	}

	/**
	 * Called once from the splash; nothing needs setting up.
	 */
	public static void init(Context c, Activity a)
	{
	}

	/**
	 * Queues the detailed and the 15-day request for a city, each only when it is not queued
	 * already and its last update is missing or older than its freshness window. Both ask the
	 * server with the city id only: "/weather/detailed?debug=1&id=<id>&lang=<language>".
	 */
	public static void checkUpdate(WeatherData data)
	{
		String id = data.getCityId();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);

		if (!Update.isInQueue(UPDATE_DETAILED + id)
				&& isStale(data.getLastUpdateCurrent(), DETAILED_FRESH_SECONDS))
			Update.setUpdate(UPDATE_DETAILED + id, AppConstants.onServer(DETAILED_PATH), params);

		if (!Update.isInQueue(UPDATE_EXPANDED_15 + id)
				&& isStale(data.getLastUpdateForecast15(), EXPANDED_15_FRESH_SECONDS))
			Update.setUpdate(UPDATE_EXPANDED_15 + id, AppConstants.onServer(EXPANDED_15_PATH), params);
	}

	/**
	 * Parses a 15-day response: every "forecast_15" row becomes a String map with the keys the
	 * forecast screens read ("-" for a missing one), and the update time is stored. A response
	 * with an "error" key changes nothing. The return value is not used.
	 */
	public static String decodeUpdate15(WeatherData data, String result, String priDir)
	{
		try
		{
			JSONObject jObject = new JSONObject(result);
			if (!jObject.has("error"))
			{
				JSONArray forecastArray = jObject.getJSONArray("forecast_15");
				ArrayList<HashMap<String, String>> forecast = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < forecastArray.length(); i++)
				{
					JSONObject row = forecastArray.getJSONObject(i);
					HashMap<String, String> day = new HashMap<String, String>();
					for (String key : FORECAST_15_KEYS)
						day.put(key, row.has(key) ? row.getString(key) : "-");
					forecast.add(day);
				}
				data.setForecast15(forecast);
				data.put("last_update_forecast_15", "" + DateFormatter.getCurrentUnixTime());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			Logger.log("ParserData decode_UpdateExpanded15 ", e);
		}
		return null;
	}

	/**
	 * The complete detailed URL for a widget's city, or null while lastUpdate (Unix seconds, "0"
	 * when never updated) is within the freshness window.
	 */
	public static String checkUpdateW(String cityId, String lastUpdate)
	{
		if (!isStale(lastUpdate, DETAILED_FRESH_SECONDS))
			return null;
		return AppConstants.onServer(DETAILED_PATH) + "?debug=1&id=" + cityId
				+ "&lang=" + WeatherUtils.getLanguageCode();
	}

	/**
	 * The same for the notification's city.
	 */
	public static String checkUpdateN(String cityId, String lastUpdate)
	{
		return checkUpdateW(cityId, lastUpdate);
	}

	/** The row keys of "forecast_15", as WeatherData.compactForecast15 keeps them. */
	static final String[] FORECAST_15_KEYS = { "iso8601", "icon_name", "description", "high_temp",
			"low_temp", "precip_prob", "uv", "wind_speed", "wind_short", "wind_long", "comfort",
			"humidity", "dew_point" };

	/** True when the Unix-seconds time is missing or at least maxAge seconds old. */
	static boolean isStale(String lastUpdate, long maxAge)
	{
		return lastUpdate == null
				|| DateFormatter.getCurrentUnixTime() - Long.parseLong(lastUpdate) >= maxAge;
	}

	/********************************************************************
	*	DATA_PARSERS
	********************************************************************/

	/**
	 * Parses a weather update and stores it in the given data object.
	 * 15-day updates are handed to decodeUpdate15; 48-hour updates
	 * are parsed from JSON here.
	 * 
	 * @param wd
	 *            target weather data
	 * @param result
	 *            raw update text
	 * @param priDir
	 *            passed on to decodeUpdate15
	 * @param update15
	 *            true for a 15-day update, false for a 48-hour one
	 * @param save
	 *            whether the raw text is stored first
	 */
	public static void updateWeather(WeatherData wd, String result,
			String priDir, boolean update15, boolean save)
	{
		// Locking wd keeps the saved raw text and the parsed fields from interleaving with any
		// other update that locks the same object.
		synchronized(wd)
		{
			if(update15)
			{
				// The raw text is saved before decoding, so it is kept even if decoding then
				// fails.
				if(save)
					wd.setDirty15(result);
				
				decodeUpdate15(wd,result,priDir);
			}
			else // 48-hr. Update
			{
				// Saved before parsing, so the raw text is stored even when the response carries
				// "error" or fails to parse.
				if(save)
					wd.setDirty48(result);
				
				String reporting_city;
				String reporting_state;
				String reporting_country;
				String local_time_offset;
				HashMap<String, String> currentHash;
				ArrayList<HashMap<String, String>> forecast;
	
				try
				{
					JSONObject jObject = new JSONObject(result);
					// A response with an "error" key changes nothing on wd except the raw text
					// saved above.
					if (!jObject.has("error"))
					{
						// These four fields and "current" are required; a missing one throws
						// JSONException and aborts the whole update. Missing per-field values
						// below default to "-".
						reporting_city = jObject.getString("reporting_city");
						reporting_state = jObject.getString("reporting_state");
						reporting_country = jObject.getString("reporting_country");
						local_time_offset = jObject.getString("local_time_offset");
						JSONObject currentObject = jObject.getJSONObject("current");
						HashMap<String, String> temp_hash = new HashMap<String, String>();
						temp_hash.put("icon_name", currentObject.has("icon_name") ? currentObject.getString("icon_name") : "-");
						temp_hash.put("temperature", currentObject.has("temperature") ? currentObject.getString("temperature") : "-");
						temp_hash.put("comfort", currentObject.has("comfort") ? currentObject.getString("comfort") : "-");
						temp_hash.put("description", currentObject.has("description") ? currentObject.getString("description") : "-");
						temp_hash.put("wind_speed", currentObject.has("wind_speed") ? currentObject.getString("wind_speed") : "-");
						temp_hash.put("wind_short", currentObject.has("wind_short") ? currentObject.getString("wind_short") : "-");
						temp_hash.put("wind_long", currentObject.has("wind_long") ? currentObject.getString("wind_long") : "-");
						temp_hash.put("humidity", currentObject.has("humidity") ? currentObject.getString("humidity") : "-");
						temp_hash.put("dew_point", currentObject.has("dew_point") ? currentObject.getString("dew_point") : "-");
						temp_hash.put("baro_pressure", currentObject.has("baro_pressure") ? currentObject.getString("baro_pressure") : "-");
						temp_hash.put("visibility", currentObject.has("visibility") ? currentObject.getString("visibility") : "-");
						currentHash = (HashMap<String, String>) temp_hash.clone();
	
						// "forecast_48" is required. buildHourlySeries reads it as eight six-hour
						// rows with numeric temperature, precip_prob, comfort, humidity and
						// dew_point.
						JSONArray forecastArray = jObject.getJSONArray("forecast_48");
						ArrayList<HashMap<String, String>> temp_array = new ArrayList<HashMap<String, String>>();
	
						for (int i = 0; i < forecastArray.length(); i++)
						{
							JSONObject row = forecastArray.getJSONObject(i);
							temp_hash = new HashMap<String, String>();
							temp_hash.put("iso8601", row.has("iso8601") ? row.getString("iso8601") : "-");
							temp_hash.put("day_of_week", row.has("day_of_week") ? row.getString("day_of_week") : "-");
							temp_hash.put("segment", row.has("segment") ? row.getString("segment") : "-");
							temp_hash.put("icon_name", row.has("icon_name") ? row.getString("icon_name") : "-");
							temp_hash.put("description", row.has("description") ? row.getString("description") : "-");
							temp_hash.put("temperature", row.has("temperature") ? row.getString("temperature") : "-");
							temp_hash.put("precip_prob", row.has("precip_prob") ? row.getString("precip_prob") : "-");
							temp_hash.put("visibility", row.has("visibility") ? row.getString("visibility") : "-");
							temp_hash.put("wind_speed", row.has("wind_speed") ? row.getString("wind_speed") : "-");
							temp_hash.put("wind_short", row.has("wind_short") ? row.getString("wind_short") : "-");
							temp_hash.put("wind_long", row.has("wind_long") ? row.getString("wind_long") : "-");
							temp_hash.put("comfort", row.has("comfort") ? row.getString("comfort") : "-");
							temp_hash.put("humidity", row.has("humidity") ? row.getString("humidity") : "-");
							temp_hash.put("dew_point", row.has("dew_point") ? row.getString("dew_point") : "-");
	
							temp_array.add((HashMap<String, String>) temp_hash.clone());
						}
						forecast = buildHourlySeries((ArrayList<HashMap<String, String>>) temp_array
								.clone());						
						
						// All JSON reads finish before the first setter on wd runs, so a
						// JSONException leaves the stored parsed fields as they were.
						if(jObject.has("alerts"))
						{
							JSONArray alerts_jarray = jObject.getJSONArray("alerts");
							ArrayList<HashMap<String, String>> alerts_temp_array = new ArrayList<HashMap<String, String>>();
		
							for (int i = 0; i < alerts_jarray.length(); i++)
							{
								JSONObject row = alerts_jarray.getJSONObject(i);
								temp_hash = new HashMap<String, String>();
								temp_hash.put("issued_by", row.has("issued_by") ? row.getString("issued_by") : "-");
								temp_hash.put("issuing_time", row.has("issuing_time") ? row.getString("issuing_time") : "-");
								temp_hash.put("broadcast_time", row.has("broadcast_time") ? row.getString("broadcast_time") : "-");
								temp_hash.put("valid_until", row.has("valid_until") ? row.getString("valid_until") : "-");
								temp_hash.put("description", row.has("description") ? row.getString("description") : "-");
								temp_hash.put("message", row.has("message") ? row.getString("message") : "-");
		
								alerts_temp_array.add((HashMap<String, String>) temp_hash.clone());
							}
							
							// Alerts are optional; when the key is absent, previously stored
							// alerts are cleared rather than kept.
							wd.setAlerts((ArrayList<HashMap<String, String>>) alerts_temp_array.clone());
						}
						else
							wd.clearAlerts();
												
						// The update time is stored as a Unix-time string.
						wd.setLastUpdateCurrent("" + DateFormatter.getCurrentUnixTime());
						wd.setReportingCity(reporting_city);
						wd.setReportingState(reporting_state);
						wd.setReportingCountry(reporting_country);
						wd.setLocalTimeOffset(local_time_offset);
						wd.setCurrent((HashMap<String, String>) currentHash.clone());	
						
						// clone gives wd its own list instance; the row maps inside are shared,
						// since HashMap and ArrayList clones are shallow.
						wd.setForecast48((ArrayList<HashMap<String, String>>) forecast.clone());
					}
				}
				catch (JSONException e)
				{
					// Only JSONException is caught; other runtime exceptions from parsing or
					// buildHourlySeries propagate to the caller.
					e.printStackTrace();
					Logger.log("ParserData decode_UpdateDetailed ", e);
				}
			}
		}
	}

	/**
	 * Builds hourly segment series from 6-hr. segmented data.
	 * 
	 * @param forecast48
	 * @return ArrayList<HashMap<String, String>>
	 */
	private static ArrayList<HashMap<String, String>> buildHourlySeries(
			ArrayList<HashMap<String, String>> forecast48)
	{
		ArrayList<HashMap<String, String>> hourly = new ArrayList<HashMap<String, String>>();
		// One spline per numeric field. Each gets eight knots, one per six-hour row, spaced 470
		// x-units apart, so the knots span x = 0..3290 (7 × 470).
		CubicSpline temp = new CubicSpline();
		CubicSpline prec = new CubicSpline();
		CubicSpline comf = new CubicSpline();
		CubicSpline humi = new CubicSpline();
		CubicSpline dewp = new CubicSpline();

		temp.allocate(8);
		prec.allocate(8);
		comf.allocate(8);
		humi.allocate(8);
		dewp.allocate(8);

		int i = 0;
		for (HashMap<String, String> h : forecast48)
		{
			// Values are truncated to int before fitting, e.g. "21.7" becomes 21. More than eight
			// rows overflows the arrays allocated above.
			temp.addPoint(i * 470, (int) Float.parseFloat(h.get("temperature")),
					null, null, 0, 0, i);
			prec.addPoint(i * 470, (int) Float.parseFloat(h.get("precip_prob")),
					null, null, 0, 0, i);
			comf.addPoint(i * 470, (int) Float.parseFloat(h.get("comfort")),
					null, null, 0, 0, i);
			humi.addPoint(i * 470, (int) Float.parseFloat(h.get("humidity")),
					null, null, 0, 0, i);
			dewp.addPoint(i * 470, (int) Float.parseFloat(h.get("dew_point")),
					null, null, 0, 0, i);
			i++;
		}

		temp.computeCoefficients();
		// Caches integer x from 0 to 3289; any x of 3290 or more reads the last cached value.
		temp.precompute(3290);
		prec.computeCoefficients();
		prec.precompute(3290);
		comf.computeCoefficients();
		comf.precompute(3290);
		humi.computeCoefficients();
		humi.precompute(3290);
		dewp.computeCoefficients();
		dewp.precompute(3290);

		// Requires at least one row; an empty list throws IndexOutOfBoundsException, which the
		// caller does not catch.
		HashMap<String, String> firstHour = forecast48.get(0);
		i = Integer.parseInt(firstHour.get("day_of_week"));
		String iso8601 = firstHour.get("iso8601");
		// The first row's hour of day on its own clock, from the "HH" of "yyyy-MM-ddTHH:..".
		int firstHourOfDay = Integer.parseInt(iso8601.substring(11, 13));

		for (int j = 0; j < 48; j++)
		{
			// Each hour takes its non-interpolated fields from a row: hours 0-2 from row 0, hours
			// 3-8 from row 1, and hours 45-47 would give 8, so they are clamped to row 7.
			int segment = (j + 3) / 6;
			if (segment > 7)
				segment = 7;

			HashMap<String, String> fHour = new HashMap<String, String>();

			// Hour j samples the spline at x = j × 70. For example, hour 47 gives 3290, which lies
			// past the cache and reads index 3289.
			fHour.put("temperature", "" + (int) temp.evaluate(j * 70d));
			fHour.put("precip_prob", "" + (int) prec.evaluate(j * 70d));
			fHour.put("comfort", "" + (int) comf.evaluate(j * 70d));
			fHour.put("humidity", "" + (int) humi.evaluate(j * 70d));
			fHour.put("dew_point", "" + (int) dewp.evaluate(j * 70d));

			// The weekday moves on each time the hours pass midnight.
			fHour.put("day_of_week", "" + ((i + (firstHourOfDay + j) / 24) % 7));
			// The timestamp for hour j is the first row's iso8601 shifted by j hours (3,600,000 ms
			// each).
			fHour.put("iso8601", DateFormatter.formatDateWithOffset(iso8601,
					(j * 3600000L)));
			fHour.put("segment", forecast48.get(segment).get("segment"));
			fHour.put("icon_name", forecast48.get(segment).get("icon_name"));
			fHour.put("description", forecast48.get(segment).get("description"));
			fHour.put("visibility", forecast48.get(segment).get("visibility"));
			fHour.put("wind_speed", forecast48.get(segment).get("wind_speed"));
			fHour.put("wind_short", forecast48.get(segment).get("wind_short"));
			fHour.put("wind_long", forecast48.get(segment).get("wind_long"));

			hourly.add((HashMap<String, String>) fHour.clone());
		}

		// Frees the 3290-entry caches; the splines are not used after this method returns.
		temp.clearCache();
		prec.clearCache();
		comf.clearCache();
		humi.clearCache();
		dewp.clearCache();

		return hourly;
	}
}
