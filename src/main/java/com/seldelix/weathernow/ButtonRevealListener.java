/*
 * When the text slide-in finishes, sets the action button's click listener, so the button reacts
 * to taps only after the reveal is complete.
 */
package com.seldelix.weathernow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import static com.seldelix.weathernow.RootLayout.actionButton;

final class ButtonRevealListener extends AnimatorListenerAdapter
{

    @Override
    public void onAnimationEnd(Animator animation)
    {
        actionButton.setOnClickListener(new ButtonRevealClickListener(this));
    }

}
