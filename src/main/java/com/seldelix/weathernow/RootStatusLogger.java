package com.seldelix.weathernow;

import android.util.Log;

import sdk.callback.status.StatusCallback;

/**
 * Logs each status code at debug level under the RootActivity class name.
 */
class RootStatusLogger implements StatusCallback
{
    
    final RootActivity rootActivity;
    
    RootStatusLogger(RootActivity rootActivity)
    {
        this.rootActivity = rootActivity;
    }
    
    @Override
    public void logStatus(final int code)
    {
        Log.d(RootActivity.class.getName(), Integer.toString(code));
    }
}
