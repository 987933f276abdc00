/*
 * Runs on the UI thread once initViews has found the views. It records the screen size and parks
 * the icon and the text off screen. It then loads the saved cities and starts either the normal
 * startup task or the first-run database task.
 */
package com.seldelix.weathernow;

import android.widget.RelativeLayout.LayoutParams;

import com.seldelix.weathernow.utils.CityDatabaseHelper;
import com.seldelix.weathernow.utils.WeatherUtils;

import static com.seldelix.weathernow.RootLayout.databaseTask;
import static com.seldelix.weathernow.RootLayout.icon;
import static com.seldelix.weathernow.RootLayout.screenHeight;
import static com.seldelix.weathernow.RootLayout.screenWidth;
import static com.seldelix.weathernow.RootLayout.startupTask;
import static com.seldelix.weathernow.RootLayout.textLayout;

final class LayoutInitRunner implements Runnable
{
    
    final RootActivity activity;
    
    LayoutInitRunner(RootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        screenWidth = WeatherApp.displayMetrics.widthPixels;
        screenHeight = WeatherApp.displayMetrics.heightPixels;
        
        LayoutParams params =
                (LayoutParams)icon.getLayoutParams();
        
        // Moving the icon one screen height below its place gives slideIconIn its starting point,
        // since that animation runs from screenHeight back to 0.
        params.setMargins(0, screenHeight, 0, -screenHeight);
        
        icon.setLayoutParams(params);
        
        params = (LayoutParams)textLayout.getLayoutParams();
        
        // Parks the text one screen width past the right edge, matching slideTextIn's start value
        // of screenWidth.
        params.setMargins(screenWidth, 0, -screenWidth, 0);
        
        textLayout.setLayoutParams(params);
        
        WeatherApp.getInstance().startPending = false;
        
        // Saved state is loaded before either task starts, so both see a non-null savedCities.
        AppState.loadState(WeatherUtils.getSavedPath());
        
        AppState.database = new CityDatabaseHelper(activity.getApplicationContext());
        // An existing database goes straight to StartupTask. Otherwise DatabaseInitTask copies the
        // database and then starts the intro animations.
        if (AppState.database.databaseExists())
            {
                startupTask = new StartupTask();
                startupTask.execute();
            }
        else
            {
                databaseTask = new DatabaseInitTask();
                databaseTask.execute();
            }
    }

}
