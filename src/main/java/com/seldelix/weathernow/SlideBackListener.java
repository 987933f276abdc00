/*
 * When the icon slide-in ends, starts slideTextIn, which brings the text back in from the right
 * edge.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import static com.seldelix.weathernow.RootLayout.slideTextIn;

final class SlideBackListener extends AnimatorListenerAdapter
{
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        slideTextIn();
    }
    
}
