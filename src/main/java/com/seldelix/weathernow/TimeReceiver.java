/*
 * Turns each time broadcast into one static ScreenHome.updateDateViews call; neither the intent
 * nor the context is inspected, so every registered action gets the same refresh.
 */
package com.seldelix.weathernow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.seldelix.weathernow.screens.ScreenHome;

/**
 * Registered by RootActivity while it is resumed, for TIME_TICK, TIMEZONE_CHANGED and TIME_SET:
 * refreshes the time and date of the home screen, which does nothing when home is not shown.
 */
final class TimeReceiver extends BroadcastReceiver
{
    
    final RootActivity activity;
    
    TimeReceiver(RootActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        ScreenHome.updateDateViews();
    }
}
