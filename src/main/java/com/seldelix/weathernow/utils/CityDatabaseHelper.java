/*
 * Copies a bundled SQLite city database from the app assets into the app's databases directory and
 * opens it read-only. It answers two lookups. One takes the 20 rows first in a caller-supplied
 * ordering and sorts them by distance; the other matches an alternate-name search and sorts by
 * population. Both lookups first call prepareDatabase, which compares the file on disk with the
 * asset size and copies the asset again when they differ. They then call openDatabase, which
 * caches one shared connection. Each lookup then resolves display names for city, country and
 * region ids from custom_names and keeps only cities whose country name resolved. Each constructor
 * call stores the helper in the static instance that CityLoadTask reads, and startLoad runs either
 * lookup through that task.
 */
package com.seldelix.weathernow.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import ada.log.Logger;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.ForecastList;
import com.seldelix.weathernow.gamedata.WeatherData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CityDatabaseHelper extends SQLiteOpenHelper{

	/**
	 * Overwritten by every constructor call, so the helper built most recently serves all
	 * background loads started by CityLoadTask.
	 */
	static CityDatabaseHelper instance = null;

	/**
	 * Chosen by SDK level in the constructor; databasePath is where copyDatabaseFromAssets writes
	 * and where openDatabase reads.
	 */
	private String dataDirectory;
	private String databasePath;
	/**
	 * Opened once by openDatabase and reused by every later query, including those inside
	 * findCustomName; stays null if opening failed.
	 */
	private SQLiteDatabase database;
	private int openCount = 0;
	/**
	 * Asset size as reported by InputStream.available(); copiedSize is either the length of the
	 * file on disk or the bytes written by the last copy, and their equality is the only readiness
	 * test.
	 */
	private long assetSize = 0;
	private long copiedSize = 0;
	/**
	 * True only after the file length matches assetSize; databaseExists resets it to false before
	 * measuring.
	 */
	private boolean databaseReady = false;
	private CityLoadTask loadTask;

	public CityDatabaseHelper(Context context)
	{
		// The schema comes entirely from the copied asset, which is why onCreate and onUpgrade
		// below are empty.
		super(context, "cities.sql", null, 1);
		Logger.debug("DataBaseHelper:DataBaseHelper");
		instance = this;
		// API 17 and later read dataDir from ApplicationInfo; older releases build the
		// conventional /data/data/<package> path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			dataDirectory = context.getApplicationInfo().dataDir + "/databases/";
			Logger.debug("DataBaseHelper:SDK_INT >= 17");
		}
		else
		{
			dataDirectory = "/data/data/" + context.getPackageName() + "/databases/";
			Logger.debug("DataBaseHelper:SDK_INT < 17");
		}
		databasePath = dataDirectory + "cities.sql";
		assetSize = 0;
		// If the asset cannot be opened here, assetSize stays 0, and databaseExists retries the
		// measurement later.
		try
		{
			//Open your local db as the input stream
			InputStream myInput = context.getAssets().open("cities.sql");
			assetSize = myInput.available();
			myInput.close();
			Logger.debug("DataBaseHelper:sizeNeed:" + assetSize);
		}
		catch (Exception e){
			Logger.debug("DataBaseHelper:sizeNeed exception");
		}
	}

	/**
	 * Returns whether the file exists and, as a side effect, sets databaseReady when its length
	 * equals assetSize. For example, a 5,000,000-byte asset against a 4,096,000-byte file returns
	 * true but leaves databaseReady false, so the copy runs again.
	 */
	public boolean databaseExists()
	{
		File databaseFile;
		boolean ret = false;
		databaseReady = false;
		RootActivity activity = WeatherApp.getActivity();
		if (activity != null)
		{
			databaseFile = activity.getDatabasePath(databasePath);
			ret = databaseFile.exists();
			if (ret)
			{
				// Retries the size read that failed in the constructor, so the comparison below
				// does not run against 0.
				if (assetSize == 0)
				{
					try
					{
						//Open your local db as the input stream
						InputStream myInput = activity.getAssets().open("cities.sql");
						assetSize = myInput.available();
						myInput.close();
					}
					catch (Exception e){ }
				}
				copiedSize = databaseFile.length();
				if (copiedSize == assetSize)
					databaseReady = true;
			}
		}
		return ret;
	}

	/**
	 * Does nothing once databaseReady is true; otherwise it overwrites databasePath with the asset
	 * in 1 KB chunks and sets databaseReady only if the full size arrived.
	 */
	public void copyDatabaseFromAssets()
	{
		if (!databaseReady)
		{
			AppState.database.getReadableDatabase();
			databaseReady = false;
			RootActivity activity = WeatherApp.getActivity();
			if (activity != null)
			{
				Context appContext = activity.getApplicationContext();
				if (appContext != null)
				{
					try
					{
						//Open your local db as the input stream
						InputStream myInput = appContext.getAssets().open("cities.sql");
						assetSize = myInput.available();

						//Open the empty db as the output stream
						copiedSize = 0;
						// FileOutputStream truncates the target, so a partial file from an earlier
						// attempt is replaced rather than appended to.
						FileOutputStream myOutput = new FileOutputStream(databasePath);

						//transfer bytes from the inputfile to the outputfile
						byte[] buffer = new byte[1024];
						int length;
						// read returns -1 at end of stream, which ends the loop.
						while ((length = myInput.read(buffer)) > 0)
						{
							myOutput.write(buffer, 0, length);
							copiedSize += length;
						}

						//Close the streams
						myOutput.flush();
						myOutput.close();
						myInput.close();

						// A short copy leaves databaseReady false, and prepareDatabase then shows
						// the reinstall message.
						if(copiedSize == assetSize)
							databaseReady = true;
					}
					catch (IOException e) {
						// The message shows bytes copied against the expected total, for example
						// when storage runs out mid-copy.
						Alerts.showMessageOnMainThread("Error database", "Need more memory (" + copiedSize + "/" + assetSize + ")", activity);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * nearby true runs listCitiesOrderedBy with value as an ORDER BY expression; false runs
	 * findCitiesByName with value as the search text.
	 */
	public void startLoad(String value, boolean nearby)
	{
		try
		{
			// A new task is made on every call because an AsyncTask can run only once; failures
			// while starting it are only logged.
			loadTask = new CityLoadTask(this);
			loadTask.nearby = nearby;
			loadTask.execute(value);
		}
		catch (Exception e)
		{
			Logger.error("DataBaseHelper dbStart  ", e);
		}
	}

	/**
	 * CityLoadTask holds AppState.cityLoadRunning true from onPreExecute until onPostExecute, so cancel
	 * is attempted only while a load is in flight.
	 */
	public void cancelLoad()
	{
		if(AppState.cityLoadRunning)
			loadTask.cancel(true);
	}

	/**
	 * Intentionally empty: tables are never created or migrated by the helper itself.
	 */
	@Override public void onCreate(SQLiteDatabase db) { }
	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	/**
	 * The order matters: databaseExists measures the file and sets databaseReady, which lets
	 * copyDatabaseFromAssets skip a copy that is already complete.
	 */
	public boolean prepareDatabase()
	{
		databaseExists();
		copyDatabaseFromAssets();
		if(!databaseReady)
		{
			Alerts.showMessageOnMainThread("Error database", "Please reinstall application and try again", WeatherApp.getActivity());
		}
		return databaseReady;
	}

	/**
	 * Opens read-only on the first call and returns the cached connection afterwards; if opening
	 * throws, the error is logged and null is returned.
	 */
	public SQLiteDatabase openDatabase()
	{
		try
		{
			if (database == null)
			{
				database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
			}
		}
		catch(Exception e)
		{
			Logger.debug("path:" + databasePath);
			Logger.error("openDataBase ", e);
		}
		openCount++;
		return database;
	}

	/**
	 * Linear scan that returns the first row whose field equals value ignoring case, or null; rows
	 * without the field are skipped.
	 */
	WeatherData findCityByField(String field, ForecastList list, String value)
	{
		String compareValue;
		WeatherData result = null;
		for(WeatherData i : list)
		{
			compareValue = (String) i.get(field);
			if(i.get(field) != null)
			{
				if (compareValue.equalsIgnoreCase(value))
				{
					result = i;
					break;
				}
			}
		}
		return result;
	}

	// great-circle distance in kilometres (haversine formula)
	float distanceKm(float x1, float y1, float x2, float y2)
	{
		// The x arguments are latitudes and the y arguments longitudes, in degrees. For example,
		// (0,0) to (0,1) gives dLat 0 and dLon 0.017453 rad, so a = 7.615e-5 and c = 0.017453,
		// which times 6371 is about 111.19 km.
		float dLat = WeatherUtils.toRadians(x2 - x1);
		float dLon = WeatherUtils.toRadians(y2 - y1);

		x1 = WeatherUtils.toRadians(x1);
		x2 = WeatherUtils.toRadians(x2);

		float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(x1) *
						(Math.sin(dLon / 2) * Math.sin(dLon / 2)) * Math.cos(x2));
		float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));

		return 6371 * c;
	}

	/**
	 * Finds a name row for a geoname id: first in the prefetched list, then in custom_names with
	 * English, then with a blank language. The id must not be null, and "0" always returns null.
	 */
	WeatherData findCustomName(String geonameId, ForecastList customNames)
	{
		WeatherData result=null;
		Cursor cur;

		if (geonameId.equalsIgnoreCase("0"))
		{
			return result;
		}

		if (customNames != null && customNames.size() > 0)
		{
			for (WeatherData row : customNames)
			{
				String rowGeonameId = (String) row.get("geonameid");
				if (rowGeonameId != null)
				{
					if (rowGeonameId.equalsIgnoreCase(geonameId))
					{
						return row;
					}
				}
			}
		}

		// Reached only when the prefetched list has no entry; it relies on openDatabase having set
		// the shared database field.
		cur = database.rawQuery("SELECT * FROM custom_names WHERE isoLanguage = 'en' AND geonameid = '" + geonameId + "'", null);
		if (cur.moveToFirst() == false)
		{
			cur.close();
			cur = database.rawQuery("SELECT * FROM custom_names WHERE isoLanguage = '' AND geonameid = '" + geonameId + "'", null);
			if (cur.moveToFirst() == false)
			{
				cur.close();
				return result;
			}
		}

		// Rows read here keep every column, unlike the prefetched rows, which hold only
		// alternateName, geonameid and isoLanguage.
		if (cur.moveToFirst())
		{
			result = new WeatherData();
			int columnCount = cur.getColumnCount();
			for (int i = 0; i < columnCount; i++)
			{
				result.put(cur.getColumnName(i), cur.getString(i));
			}
			cur.close();
		}
		else
		{
			cur.close();
		}

		return result;
	}

	public ForecastList listCitiesOrderedBy(String orderBy)
	{
		boolean first = false;
		float paramX = 0f;
		float paramY = 0f;
		ForecastList result;
		ForecastList citiesList;
		// If the database cannot be prepared, the caller gets an empty list instead of an
		// exception.
		if(prepareDatabase())
		{
			// the first two numbers in the ordering expression are the reference coordinates
			String[] parts = orderBy.split("[ -]*[ + ]*[( )A-Za-z]");
			for (String part:parts)
			{
				if (!part.isEmpty())
				{
					if (!first)
					{
						paramX = Float.parseFloat(part);
						first = true;
					}
					else
					{
						paramY = Float.parseFloat(part);
						break;
					}
				}
			}
			openDatabase();
			// orderBy is inserted as SQL text. LIMIT 0, 20 keeps the first 20 rows in that order.
			String query = "SELECT * FROM custom_cities ORDER BY " + orderBy + " ASC LIMIT 0, 20";
			Cursor cur = database.rawQuery(query, null);
			citiesList = new ForecastList();
			if (cur.moveToFirst())
			{
				do
				{
					WeatherData el = new WeatherData();
					int columnCount = cur.getColumnCount();
					for (int i = 0; i < columnCount; i++)
					{
						el.put(cur.getColumnName(i), cur.getString(i));
					}
					citiesList.add(el);
				} while (cur.moveToNext());
			}
			cur.close();

			// City, country and region ids are collected for every row without removing
			// duplicates, so a country shared by several cities is looked up once per city.
			ArrayList<String> searchList = new ArrayList<>();
			for (WeatherData record : citiesList)
			{
				String cityId = (String) record.get("geonameid");
				String country = (String) record.get("country_geonameid");
				String region = (String) record.get("region_geonameid");
				if (cityId != null) searchList.add(cityId);
				if (country != null) searchList.add(country);
				if (region != null) searchList.add(region);
			}
			ForecastList customNames = new ForecastList();
			for (String geonameid : searchList)
			{
				// The id "0" is never looked up, so a city, country or region with id "0" gets no
				// name entry.
				if (!geonameid.equalsIgnoreCase("0"))
				{
					// Names are resolved in this order: the device language, then English or blank
					// language, then, for ids that belong to a listed city, the city's own
					// asciiname.
					cur = database.rawQuery("SELECT * FROM custom_names WHERE isoLanguage='" + WeatherUtils.getLanguageCode() + "' and geonameid = '" + geonameid + "'", null);
					if (cur != null && cur.getCount() > 0)
					{
						if (cur.moveToFirst())
						{
							WeatherData el = new WeatherData();
							int columnCount = cur.getColumnCount();
							for (int i = 0; i < columnCount; i++)
							{
								if (cur.getColumnName(i).equalsIgnoreCase("alternateName"))
									el.put("alternateName", cur.getString(i));
								else if (cur.getColumnName(i).equalsIgnoreCase("geonameid"))
									el.put("geonameid", cur.getString(i));
								else if (cur.getColumnName(i).equalsIgnoreCase("isoLanguage"))
									el.put("isoLanguage", cur.getString(i));
							}
							customNames.add(el);
						}
						cur.close();
					}
					else
					{
						if (cur != null) cur.close();
						// ORDER BY isoLanguage DESC puts 'en' ahead of '', so moveToFirst takes
						// the English row when both exist.
						cur = database.rawQuery("SELECT * FROM custom_names WHERE (isoLanguage='en' OR isoLanguage='') and geonameid = '" + geonameid + "' ORDER BY isoLanguage DESC", null);
						if (cur != null && cur.getCount() > 0)
						{
							if (cur.moveToFirst())
							{
								WeatherData el = new WeatherData();
								int columnCount = cur.getColumnCount();
								for (int i = 0; i < columnCount; i++)
								{
									if (cur.getColumnName(i).equalsIgnoreCase("alternateName"))
										el.put("alternateName", cur.getString(i));
									else if (cur.getColumnName(i).equalsIgnoreCase("geonameid"))
										el.put("geonameid", cur.getString(i));
									else if (cur.getColumnName(i).equalsIgnoreCase("isoLanguage"))
										el.put("isoLanguage", cur.getString(i));
								}
								customNames.add(el);
							}
							cur.close();
						}
						else
						{
							if (cur != null) cur.close();
							// This fallback applies only to city ids; a country or region id with
							// no name row gets no entry here.
							WeatherData city = findCityByField("geonameid", citiesList, geonameid);
							if (city != null)
							{
								WeatherData el = new WeatherData();
								el.put("alternateName", city.get("asciiname"));
								el.put("geonameid", geonameid);
								el.put("isoLanguage", WeatherUtils.getLanguageCode());
								customNames.add(el);
							}
						}
					}
				}
			}

			result = new ForecastList();
			for (WeatherData record : citiesList)
			{
				WeatherData selectedCustomName=null;
				String cityId = (String) record.get("geonameid");
				String countryId = (String) record.get("country_geonameid");
				String regionId = (String) record.get("region_geonameid");
				String countryName = (String) record.get("country");

				// findCustomName checks the prefetched entries first and only queries the database
				// when an id is missing from them.
				selectedCustomName = findCustomName(cityId, customNames);
				WeatherData selectedCustomNameCountry = findCustomName(countryId, customNames);
				WeatherData selectedCustomNameRegion = findCustomName(regionId, customNames);

				String cityName;
				if (selectedCustomName != null && selectedCustomName.get("alternateName") != null)
					cityName = WeatherUtils.toTitleCase(((String) selectedCustomName.get("alternateName")).toLowerCase());
				else
					cityName = (String) record.get("asciiname");

				// Cities whose country has no name anywhere are dropped from the results,
				// including every city whose country id is "0".
				if (selectedCustomNameCountry != null)
				{
					WeatherData city = new WeatherData();
					city.put("city_id", record.get("city_id"));
					city.put("name", cityName);
					city.put("lat", record.get("latitude"));
					city.put("long", record.get("longitude"));
					city.put("country", countryName);
					city.put("country_loc", selectedCustomNameCountry.get("alternateName"));
					city.put("population", record.get("population"));
					if (selectedCustomNameRegion != null)
						city.put("state", selectedCustomNameRegion.get("alternateName"));
					else
						city.put("state", "");

					// Distance runs from the row's coordinates to the two numbers parsed from
					// orderBy. Latitude and longitude must parse as floats; otherwise
					// NumberFormatException reaches CityLoadTask.
					double distance = distanceKm(Float.parseFloat((String) record.get("latitude")), Float.parseFloat((String) record.get("longitude")), paramX, paramY);
					// Locale.US keeps a dot as the decimal separator on every device, with six
					// digits after it.
					city.put("distance", String.format(Locale.US, "%.6f", distance));

					result.add(city);
				}
			}

			// The SQL ordering only chooses which 20 rows are read; the final order comes from
			// sortByDistance.
			result.sortByDistance();
		}
		else
		{
			result = new ForecastList();
		}

		return result;
	}

	public ForecastList findCitiesByName(String name)
	{
		ForecastList result;
		if(!prepareDatabase())
		{
			result = new ForecastList();
		}
		else
		{
			// Spaces are removed before matching, so "New York" is searched as "NewYork".
			String removeSpaces = org.apache.commons.lang3.StringUtils.remove(name, " ");
			openDatabase();
			String query = "SELECT * FROM custom_alternate WHERE alternateName LIKE ? LIMIT 0, 100";
			// A LIKE without wildcards first matches whole names; only when that finds nothing
			// does a second query retry with a trailing % as a prefix match. Both queries return
			// at most 100 rows.
			Cursor cur = database.rawQuery(query, new String[]{removeSpaces});
			if(cur.getCount() == 0)
			{
				cur.close();
				query = "SELECT * FROM custom_alternate WHERE alternateName LIKE ? LIMIT 0, 100";
				cur = database.rawQuery(query, new String[]{removeSpaces + "%"});
			}
			// Builds a comma-separated id list for the IN clause. Rows with geonameid 10 and 20
			// give "10 , 20", and a geonameids value "30,40" adds "30 , 40".
			String geonamesIds = "";
			boolean first = true;
			if (cur.moveToFirst())
			{
				do
				{
					if(!first)
					{
						geonamesIds += " , ";
					}
					else first = false;
					int columnCount = cur.getColumnCount();
					for (int i = 0; i < columnCount; i++)
					{
						String columnName = cur.getColumnName(i);
						if (columnName.equalsIgnoreCase("geonameid"))
							geonamesIds += cur.getString(i);
						else if (columnName.equalsIgnoreCase("geonameids"))
						{
							String[] geonamesList = cur.getString(i).split(",");
							int remaining = geonamesList.length;
							for(String geonameid:geonamesList)
							{
								geonamesIds += geonameid;
								if(--remaining > 0)
								{
									geonamesIds += " , ";
								}
							}
						}
					}
				} while (cur.moveToNext());
			}
			cur.close();

			// With no matches the list is empty, and SQLite accepts IN () as matching nothing, so
			// the result is an empty list.
			query = "SELECT * FROM custom_cities WHERE geonameid IN (" + geonamesIds + ")";
			cur = database.rawQuery(query, null);
			ForecastList citiesList = new ForecastList();
			if (cur.moveToFirst())
			{
				do
				{
					WeatherData el = new WeatherData();
					int columnCount = cur.getColumnCount();
					for (int i = 0; i < columnCount; i++)
					{
						el.put(cur.getColumnName(i), cur.getString(i));
					}
					citiesList.add(el);
				} while (cur.moveToNext());
			}
			cur.close();

			ArrayList<String> searchList = new ArrayList<>();
			for (WeatherData record : citiesList)
			{
				String cityId = (String) record.get("geonameid");
				String country = (String) record.get("country_geonameid");
				String region = (String) record.get("region_geonameid");
				if (cityId != null) searchList.add(cityId);
				if (country != null) searchList.add(country);
				if (region != null) searchList.add(region);
			}
			ForecastList customNames = new ForecastList();
			for (String geonameid : searchList)
			{
				// Name resolution follows the same three-step fallback as listCitiesOrderedBy.
				if (!geonameid.equalsIgnoreCase("0"))
				{
					cur = database.rawQuery("SELECT * FROM custom_names WHERE isoLanguage='" + WeatherUtils.getLanguageCode() + "' and geonameid = '" + geonameid + "'", null);
					if (cur != null && cur.getCount() > 0)
					{
						if (cur.moveToFirst())
						{
							WeatherData el = new WeatherData();
							int columnCount = cur.getColumnCount();
							for (int i = 0; i < columnCount; i++)
							{
								if (cur.getColumnName(i).equalsIgnoreCase("alternateName"))
									el.put("alternateName", cur.getString(i));
								else if (cur.getColumnName(i).equalsIgnoreCase("geonameid"))
									el.put("geonameid", cur.getString(i));
								else if (cur.getColumnName(i).equalsIgnoreCase("isoLanguage"))
									el.put("isoLanguage", cur.getString(i));
							}
							customNames.add(el);
						}
						cur.close();
					}
					else
					{
						if (cur != null) cur.close();
						cur = database.rawQuery("SELECT * FROM custom_names WHERE (isoLanguage='en' OR isoLanguage='') and geonameid = '" + geonameid + "' ORDER BY isoLanguage DESC", null);
						if (cur != null && cur.getCount() > 0)
						{
							if (cur.moveToFirst())
							{
								WeatherData el = new WeatherData();
								int columnCount = cur.getColumnCount();
								for (int i = 0; i < columnCount; i++)
								{
									if (cur.getColumnName(i).equalsIgnoreCase("alternateName"))
										el.put("alternateName", cur.getString(i));
									else if (cur.getColumnName(i).equalsIgnoreCase("geonameid"))
										el.put("geonameid", cur.getString(i));
									else if (cur.getColumnName(i).equalsIgnoreCase("isoLanguage"))
										el.put("isoLanguage", cur.getString(i));
								}
								customNames.add(el);
							}
							cur.close();
						}
						else
						{
							if (cur != null) cur.close();
							WeatherData city = findCityByField("geonameid", citiesList, geonameid);
							if (city != null)
							{
								WeatherData el = new WeatherData();
								el.put("alternateName", city.get("asciiname"));
								el.put("geonameid", geonameid);
								el.put("isoLanguage", WeatherUtils.getLanguageCode());
								customNames.add(el);
							}
						}
					}
				}
			}

			result = new ForecastList();
			for (WeatherData record : citiesList)
			{
				WeatherData selectedCustomName = null;
				String cityId = (String) record.get("geonameid");
				String countryId = (String) record.get("country_geonameid");
				String regionId = (String) record.get("region_geonameid");
				String countryName = (String) record.get("country");

				selectedCustomName = findCustomName(cityId, customNames);
				WeatherData selectedCustomNameCountry = findCustomName(countryId, customNames);
				WeatherData selectedCustomNameRegion = findCustomName(regionId, customNames);

				String cityName;
				if (selectedCustomName != null && selectedCustomName.get("alternateName") != null)
					cityName = WeatherUtils.toTitleCase(((String) selectedCustomName.get("alternateName")).toLowerCase());
				else
					cityName = (String) record.get("asciiname");

				// As in the nearby search, cities without a resolved country name are dropped;
				// these rows carry no distance field.
				if (selectedCustomNameCountry != null)
				{
					WeatherData city = new WeatherData();
					city.put("city_id", record.get("city_id"));
					city.put("name", cityName);
					city.put("lat", record.get("latitude"));
					city.put("long", record.get("longitude"));
					city.put("country", countryName);
					city.put("country_loc", selectedCustomNameCountry.get("alternateName"));
					city.put("population", record.get("population"));
					if (selectedCustomNameRegion != null)
						city.put("state", selectedCustomNameRegion.get("alternateName"));
					else
						city.put("state", "");
					result.add(city);
				}
			}

			// Name matches are ordered by population rather than by the order the rows came from
			// the alternate-name table.
			result.sortByPopulation();
		}
		return result;
	}
}
