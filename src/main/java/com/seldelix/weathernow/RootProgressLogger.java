/*
 * Button callback for the rate library that writes the clicked button's code to the debug log,
 * tagged with RootActivity's class name.
 */
package com.seldelix.weathernow;

import android.util.Log;

import hotchemi.android.rate.OnClickButtonListener;

class RootProgressLogger implements OnClickButtonListener
{
    
    final RootActivity rootActivity;
    
    RootProgressLogger(RootActivity rootActivity)
    {
        this.rootActivity = rootActivity;
    }
    
    @Override
    public void onClickButton(int code)
    {
        Log.d(RootActivity.class.getName(), Integer.toString(code));
    }
}
