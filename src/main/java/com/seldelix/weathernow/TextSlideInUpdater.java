/*
 * Slides the text block horizontally while slideTextIn runs.
 */
package com.seldelix.weathernow;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import static com.seldelix.weathernow.RootLayout.textLayout;

final class TextSlideInUpdater implements ValueAnimator.AnimatorUpdateListener
{
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textLayout.getLayoutParams();
        
        // A left margin of v and a right margin of -v shift the text v pixels right at constant
        // width. With v going from screenWidth to 0, a value of 540 out of 1080 puts it halfway
        // back.
        params.setMargins((Integer)animation.getAnimatedValue(), 0,
                -(Integer)animation.getAnimatedValue(), 0);
        
        textLayout.setLayoutParams(params);
        textLayout.requestLayout();
    }
    
}
