/*
 * Handles a click on a search row's add button. It highlights the row if it is not highlighted
 * yet, then adds the pending city at the button's tag index. When that add succeeds it leaves
 * search mode and opens the cities screen.
 */
package com.seldelix.weathernow.lists.a;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.gamedata.WeatherData;
import com.seldelix.weathernow.screens.items.BarSearch;

class AddButtonClickListener implements View.OnClickListener {
    final SearchListAdapter adapter;

    AddButtonClickListener(SearchListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View button) {
        // With its listener detached, the button ignores further clicks until getView sets the
        // listener again on rebinding.
        button.setOnClickListener(null);
        RelativeLayout parent = (RelativeLayout) button.getParent();

        if (parent != null) {
            // A background that is not a ColorDrawable leaves color at 0, so the row is treated as
            // not highlighted.
            int color = 0;
            Drawable background = parent.getBackground();
            if (background instanceof ColorDrawable)
                color = ((ColorDrawable) background).getColor();

            if (color != AppConstants.ACCENT_COLOR) {
                adapter.selectItem(parent);
            }
        }

        try {
            // The tag is the row position stored by SearchListAdapter.getView and is used as the
            // index into AppState.pendingCities.
            Integer clickId = (Integer) button.getTag();
            ada.log.Logger.debug("TableItemSearchBoxAdapter " + "myClickChangList №" + clickId);
            WeatherData data = AppState.pendingCities.get(clickId);
            // Switches to the cities screen only when addItem returns more than 0. A missing tag,
            // a null list or a bad index is swallowed by the catch.
            if (QueueManager.addItem(data) > 0) {
                BarSearch.setSearchMode(false);
                WeatherApp.setScreen(Screen.SCREEN_CITIES_FROM_SEARCH);
            }
        } catch (Exception ignored) {

        }

    }
}
