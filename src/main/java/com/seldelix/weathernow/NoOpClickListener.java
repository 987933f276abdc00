/*
 * Click listener that ignores every click; initViews sets it on the run root.
 */
package com.seldelix.weathernow;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener
{
    
    @Override
    public void onClick(View v)
    {
        // noop
    }
    
}
