/*
 * Keeps the run screen's views and the screen size in static fields, which the listener and
 * updater classes read. initViews must run first: it fills the view fields and posts
 * LayoutInitRunner. The tasks that runner starts lead either to showBackground or, through
 * StartupTask, to hideBackground. showBackground chains the background fade-in, icon slide-in,
 * text slide-in and button reveal through listeners. handleRunClick and fadeOutSplash act only
 * while the background is fully opaque.
 */
package com.seldelix.weathernow;

import weather.Info.InfoLib;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.Update;
import com.seldelix.weathernow.screens.items.BarCities;
import com.seldelix.weathernow.screens.items.BarInfo;

import static com.seldelix.weathernow.AppState.pendingCities;
import static com.seldelix.weathernow.Screen.SCREEN_CITIES;
import static com.seldelix.weathernow.Screen.SCREEN_HOME;
import static com.seldelix.weathernow.WeatherApp.getActivity;
import static com.seldelix.weathernow.WeatherApp.setScreen;
import static com.seldelix.weathernow.render.GlViewManager.updateOrigin;

public class RootLayout extends RelativeLayout
{
    
    static StartupTask startupTask;
    static DatabaseInitTask databaseTask;
    /**
     * Root of the run screen; StartupTask fades this view out.
     */
    public static RelativeLayout runRoot = null;
    static RelativeLayout background = null;
    static ImageView icon = null;
    static RelativeLayout textLayout = null;
    static Button actionButton = null;
    static ImageView buttonBackground = null;
    /**
     * Display size in pixels, set by LayoutInitRunner; the slide animations use these as their
     * off-screen distances.
     */
    static int screenWidth = 0;
    static int screenHeight = 0;
    
    static void initViews()
    {
        RootActivity activity = getActivity();
        if (activity != null)
            {
                InfoLib.init(activity.getApplicationContext(), activity);
                try
                    {
                        runRoot = (RelativeLayout)activity.findViewById(R.id.run_root);
                        // Setting a click listener makes the root clickable, so taps on its empty
                        // areas stop at the root instead of reaching views behind it.
                        runRoot.setOnClickListener(new NoOpClickListener());
                        runRoot.setOnTouchListener(new NoOpTouchListener());
                        background = (RelativeLayout)runRoot.findViewById(R.id.run_root_bg);
                        icon = (ImageView)runRoot.findViewById(R.id.run_root_icon);
                        textLayout = (RelativeLayout)runRoot.findViewById(R.id.run_root_text);
                        actionButton = (Button)runRoot.findViewById(R.id.run_root_btn);
                        buttonBackground = (ImageView)runRoot.findViewById(R.id.run_root_btn_bg);
                    }
                catch (Exception e)
                    {
                        // If any lookup or cast fails, the method returns before posting
                        // LayoutInitRunner, so neither the layout setup nor the startup tasks
                        // start.
                        return;
                    }
                
                // Screen sizing and task start-up are posted to the UI thread.
                activity.runOnUiThread(new LayoutInitRunner(activity));
            }
    }
    
    static void hideBackground()
    {
        // Animates a float from 1 to 0 over 500 ms; the attached listeners apply the value and
        // handle the end. StartupAnimationListener calls this after the root fade.
        ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
        animation.addListener(new AnimationEndRemover());
        animation.addUpdateListener(
                new AlphaUpdateListener());
        animation.setDuration(500);
        animation.start();
    }
    
    
    public static void fadeOutSplash()
    {
        // Starts only when the background is fully opaque, so once a fade has lowered the alpha,
        // later calls do nothing.
        if (background.getAlpha() == 1.0f)
            {
                ValueAnimator animation = ValueAnimator.ofFloat(1.0f, 0.0f);
                
                animation.addListener(new AnimationEndCallback());
                animation.addUpdateListener(new FadeUpdater());
                
                
                animation.setDuration(500);
                
                animation.start();
            }
    }
    
    public static void handleRunClick()
    {
        // Taps count only while the background is fully opaque.
        if (background.getAlpha() == 1.0f)
            {
                // With no pending city, the user goes to the city list. Otherwise the first
                // pending city is queued, an update check runs, and the home screen and its bars
                // are built.
                if (pendingCities == null || pendingCities.size() == 0)
                    {
                        setScreen(SCREEN_CITIES);
                    }
                else
                    {
                        QueueManager.addItem(pendingCities.get(0));
                        Update.updateCheck();
                        setScreen(SCREEN_HOME);
                        BarCities.createAnimator();
                        BarCities.refreshCities();
                        BarInfo.updateContent();
                        updateOrigin();
                    }
                // The splash fade starts 100 ms later, after the new screen has been set.
                new Handler().postDelayed(new FadeOutTask(), 100);
            }
    }
    
    static void slideTextOut()
    {
        // Moves the text from its place to one screen width left, over 500 ms after a 100 ms
        // delay. At the end, HideButtonsListener starts the GPS search and hides the buttons.
        ValueAnimator animation = ValueAnimator.ofInt(0, screenWidth);
        animation.addListener(new HideButtonsListener());
        animation.addUpdateListener(
                new TextSlideOutUpdater());
        animation.setDuration(500);
        animation.setStartDelay(100);
        animation.start();
    }
    
    static void slideTextIn()
    {
        // Brings the text back from one screen width right to its place. At the end,
        // ButtonRevealListener gives the action button its click listener.
        ValueAnimator animation = ValueAnimator.ofInt(screenWidth, 0);
        animation.addListener(new ButtonRevealListener());
        animation.addUpdateListener(
                new TextSlideInUpdater());
        animation.setDuration(500);
        animation.setStartDelay(100);
        animation.start();
    }
    
    static void slideIconIn()
    {
        // Raises the icon from one screen height below to its place over 500 ms; then
        // SlideBackListener starts slideTextIn.
        ValueAnimator animation = ValueAnimator.ofInt(screenHeight, 0);
        animation.addListener(new SlideBackListener());
        animation.addUpdateListener(new IconSlideUpdater());
        animation.setDuration(500);
        animation.start();
    }
    
    static void showBackground()
    {
        // First step of the intro chain: fades the background in from 0 to 1 over 500 ms after a
        // 100 ms delay. IconSlideEndListener then starts slideIconIn.
        ValueAnimator animation = ValueAnimator.ofFloat(0.0f, 1.0f);
        animation.addListener(new IconSlideEndListener());
        
        animation.addUpdateListener(
                new BackgroundFadeUpdater());
        
        animation.setDuration(500);
        
        animation.setStartDelay(100);
        animation.start();
    }
    
    protected RootLayout()
    {
        super(null);
    }
}
