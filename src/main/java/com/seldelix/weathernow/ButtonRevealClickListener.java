/*
 * Handles a tap on the revealed action button. It first removes itself from the button, so later
 * taps start no second slide-out, and then starts slideTextOut.
 */
package com.seldelix.weathernow;

import android.view.View;

import static com.seldelix.weathernow.RootLayout.actionButton;
import static com.seldelix.weathernow.RootLayout.slideTextOut;

class ButtonRevealClickListener implements View.OnClickListener
{

    final ButtonRevealListener revealListener;

    ButtonRevealClickListener(ButtonRevealListener revealListener)
    {
        this.revealListener = revealListener;
    }

    @Override
    public void onClick(View v)
    {
        actionButton.setOnClickListener(null);
        slideTextOut();
    }
}
