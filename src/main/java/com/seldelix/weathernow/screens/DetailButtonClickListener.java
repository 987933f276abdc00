/*
 * Sends taps from the detail button or the detail touch zone to the home screen's detail toggle
 * and ignores taps from any other view.
 */
package com.seldelix.weathernow.screens;

import android.view.View;

import com.seldelix.weathernow.R;

final class DetailButtonClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.buttonDetailedHome || view.getId() == R.id.dhl_touch_zone) {
            ScreenHome.get().toggleDetails();
        }
    }
}
