/*
 * Drives the splash fade-out. Each frame writes the same animated float to both the background and
 * the icon alpha, so the two views fade together from 1 to 0.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;

import static com.seldelix.weathernow.RootLayout.background;
import static com.seldelix.weathernow.RootLayout.icon;

final class FadeUpdater implements ValueAnimator.AnimatorUpdateListener
{
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        background.setAlpha((Float)animation.getAnimatedValue());
        background.requestLayout();
        
        icon.setAlpha((Float)animation.getAnimatedValue());
        icon.requestLayout();
    }
    
}
