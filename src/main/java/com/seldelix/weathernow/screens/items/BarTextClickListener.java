/*
 * Click handler set on BarText's shared background; it keeps its BarText, and its onClick body
 * takes no action.
 */
package com.seldelix.weathernow.screens.items;

import android.view.View;

class BarTextClickListener implements View.OnClickListener {
    final BarText text;

    BarTextClickListener(BarText text) {
        this.text = text;
    }

    @Override
    public void onClick(View v) {

    }
}
