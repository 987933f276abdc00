/*
 * Normal start-up path, chosen when the city database already exists. Before running, it builds
 * the shared items and picks the first screen. Its background step does no work. Afterwards it
 * fades the run root out, which leads through StartupAnimationListener to hideBackground.
 */
package com.seldelix.weathernow;

import android.os.AsyncTask;
import android.view.animation.AlphaAnimation;

import com.seldelix.weathernow.gamedata.QueueManager;

import static com.seldelix.weathernow.RootLayout.runRoot;
import static com.seldelix.weathernow.Screen.SCREEN_CITIES;
import static com.seldelix.weathernow.Screen.SCREEN_HOME;
import static com.seldelix.weathernow.WeatherApp.setScreen;

public class StartupTask extends AsyncTask<String, Void, Void>
{
    
    @Override
    protected Void doInBackground(String... params)
    {
        return prepareStartup(params);
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        fadeOutRoot(result);
    }
    
    @Override
    protected void onPreExecute()
    {
        RootActivity.createItems();
        // A current queue index of 0 opens the city list; any other index opens the home screen.
        if (QueueManager.getCurrentIndex() == 0)
            {
                setScreen(SCREEN_CITIES);
            }
        else
            {
                setScreen(SCREEN_HOME);
            }
    }
    
    @Override
    protected void onCancelled()
    {
    }
    
    protected Void prepareStartup(String... params)
    {
        return null;
    }
    
    protected void fadeOutRoot(Void result)
    {
        final AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        // The root stays fully visible for 1000 ms, then fades over 500 ms; fillAfter keeps it
        // transparent once the fade ends.
        animation.setStartOffset(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new StartupAnimationListener(this));
        runRoot.startAnimation(animation);
    }
    
}
