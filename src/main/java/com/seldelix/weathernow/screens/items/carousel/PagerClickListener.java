/*
 * Click listener for the carousel's pager container. A click only writes a log line.
 */
package com.seldelix.weathernow.screens.items.carousel;

import ada.log.Logger;

import android.view.View;

class PagerClickListener implements View.OnClickListener {
    final CityBarDrawable owner;
    
    PagerClickListener(CityBarDrawable aThis) {
        owner = aThis;
    }

    @Override
    public void onClick(View v) {
        Logger.log("setOnClickListener");
    }
}
