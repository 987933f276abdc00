/*
 * Raises the icon during slideIconIn and fades it in as it rises.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import static com.seldelix.weathernow.RootLayout.icon;
import static com.seldelix.weathernow.RootLayout.screenHeight;

final class IconSlideUpdater implements ValueAnimator.AnimatorUpdateListener
{
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)icon.getLayoutParams();
        
        // A top margin of v and a bottom margin of -v push the icon v pixels down; v runs from
        // screenHeight to 0.
        params.setMargins(0, (Integer)animation.getAnimatedValue(), 0,
                -(Integer)animation.getAnimatedValue());
        
        icon.setLayoutParams(params);
        
        // Alpha is 1 - v/screenHeight; for example, 480 of 1920 gives 0.75.
        float alpha = 1.0f - (float)(Integer)animation.getAnimatedValue() /
                screenHeight;
        icon.setAlpha(alpha);
        icon.requestLayout();
    }
    
}
