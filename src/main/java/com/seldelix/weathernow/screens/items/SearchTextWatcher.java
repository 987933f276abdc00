/*
 * Drives the city lookup as the search text changes. Fewer than three characters cancel any load
 * and clear the shown results; three or more restart the database load with the full text.
 */
package com.seldelix.weathernow.screens.items;

import android.text.Editable;
import android.text.TextWatcher;

import ada.log.Logger;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.screens.ScreenSearch;

class SearchTextWatcher implements TextWatcher {
    final BarSearch search;

    SearchTextWatcher(BarSearch search) {
        this.search = search;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // Example: typing "Par" starts a load for "Par", and deleting back to "Pa" cancels it
            // and empties the list.
            if (s.length() < 3) {
                AppState.database.cancelLoad();
                if (AppState.pendingCities != null) {
                    AppState.pendingCities.clear();
                    ScreenSearch.refreshAdapter();
                }
            } else {
                // Any running load is cancelled first, so only the latest text is loading.
                AppState.database.cancelLoad();
                AppState.database.startLoad(s.toString(), false);
            }
        } catch (Exception e) {
            Logger.log("ScreenSearch afterTextChanged ", e);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
