/*
 * Runs when the text slide-out ends, as the last step of the intro sequence. It starts the GPS
 * search and then makes the action button and its background fully transparent.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import static com.seldelix.weathernow.RootLayout.actionButton;
import static com.seldelix.weathernow.RootLayout.buttonBackground;

final class HideButtonsListener extends AnimatorListenerAdapter
{
    
    @Override
    public void onAnimationEnd(Animator animation)
    {
        com.seldelix.weathernow.gamedata.GpsLocator.startGpsSearch();
        
        actionButton.setAlpha(0f);
        actionButton.requestLayout();
        
        buttonBackground.setAlpha(0f);
        buttonBackground.requestLayout();
    }
    
}
