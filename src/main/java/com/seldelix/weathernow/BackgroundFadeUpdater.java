/*
 * Fades the shared background view in: each animation frame sets the background's alpha to the
 * animated float and requests a layout.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;

import static com.seldelix.weathernow.RootLayout.background;

final class BackgroundFadeUpdater implements ValueAnimator.AnimatorUpdateListener
{
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        background.setAlpha((Float)animation.getAnimatedValue());
        background.requestLayout();
        
    }
    
}
