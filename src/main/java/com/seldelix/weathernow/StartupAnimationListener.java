/*
 * Listens to the root fade that StartupTask starts and calls hideBackground once that fade ends.
 * Start and repeat events are ignored.
 */
package com.seldelix.weathernow;

import android.view.animation.Animation;

import static com.seldelix.weathernow.RootLayout.hideBackground;

class StartupAnimationListener implements Animation.AnimationListener
{
    
    final StartupTask startupTask;
    
    StartupAnimationListener(StartupTask startupTask)
    {
        this.startupTask = startupTask;
    }
    
    @Override
    public void onAnimationStart(Animation animation)
    {
    
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        hideBackground();
    }
    
    @Override
    public void onAnimationRepeat(Animation animation)
    {
    
    }
}
