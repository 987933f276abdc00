/*
 * When the background fade-in ends, starts slideIconIn, the next step of the intro animation
 * chain.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import static com.seldelix.weathernow.RootLayout.slideIconIn;

final class IconSlideEndListener extends AnimatorListenerAdapter
{
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        slideIconIn();
    }
    
}
