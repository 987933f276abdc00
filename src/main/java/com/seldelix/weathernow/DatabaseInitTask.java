/*
 * Runs on first start, when no city database exists yet. Before the work, it builds the shared
 * items and shows a progress dialog. In the background, it opens the database helper and copies
 * the database from assets. Afterwards, it dismisses the dialog and calls showBackground, which
 * starts the chained intro animations.
 */
package com.seldelix.weathernow;

import android.os.AsyncTask;

import static com.seldelix.weathernow.AppState.database;
import static com.seldelix.weathernow.RootLayout.showBackground;

public class DatabaseInitTask extends AsyncTask<String, Void, Void>
{
    
    @Override
    protected Void doInBackground(String... params)
    {
        return initDatabase(params);
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        finishInit(result);
    }
    
    @Override
    protected void onPreExecute()
    {
        RootActivity.createItems();
        com.seldelix.weathernow.utils.Alerts.showProgressOnMainThread("",
                WeatherApp.resources.getString(R.string.key_def_prep),
                WeatherApp.getActivity());
    }
    
    protected Void initDatabase(String... params)
    {
        database.getReadableDatabase();
        database.copyDatabaseFromAssets();
        return null;
    }
    
    protected void finishInit(Void result)
    {
        com.seldelix.weathernow.utils.Alerts.dismissProgressOnMainThread();
        showBackground();
    }
    
}
