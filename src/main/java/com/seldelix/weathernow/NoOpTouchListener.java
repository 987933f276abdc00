/*
 * Touch listener that does nothing and returns false, leaving each touch to the view's normal
 * handling.
 */
package com.seldelix.weathernow;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener
{
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // noop
        return false;
    }
    
}
