/*
 * Slides the text block horizontally while slideTextOut runs.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import static com.seldelix.weathernow.RootLayout.textLayout;

final class TextSlideOutUpdater implements ValueAnimator.AnimatorUpdateListener
{
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textLayout.getLayoutParams();
        
        // A left margin of -v and a right margin of v shift the text v pixels left. v runs from 0
        // to screenWidth, so at the end the text sits fully past the left edge.
        params.setMargins(-(Integer)animation.getAnimatedValue(), 0,
                (Integer)animation.getAnimatedValue(), 0);
        
        textLayout.setLayoutParams(params);
        textLayout.requestLayout();
    }
    
}
