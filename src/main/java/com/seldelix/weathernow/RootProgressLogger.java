package com.seldelix.weathernow;

import android.util.Log;

import sdk.callback.status.StatusCallback;

/**
 * Logs each status code at debug level under the RootActivity class name.
 */
class RootProgressLogger implements StatusCallback
{
    
    final RootActivity rootActivity;
    
    RootProgressLogger(RootActivity rootActivity)
    {
        this.rootActivity = rootActivity;
    }
    
    @Override
    public void logStatus(int code)
    {
        Log.d(RootActivity.class.getName(), Integer.toString(code));
    }
}
