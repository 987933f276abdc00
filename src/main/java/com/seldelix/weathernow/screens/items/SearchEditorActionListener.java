/*
 * Leaves search mode when the keyboard's done or next action, or an Enter key press, comes from
 * BarSearch's search field.
 */
package com.seldelix.weathernow.screens.items;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final BarSearch search;

    SearchEditorActionListener(BarSearch search) {
        this.search = search;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A null event comes from a soft-keyboard action. Only done and next are handled; other
        // actions return false so default handling continues.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_NEXT) {
                //intercept
            } else {
                return false;
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                //intercept
            } else {
                return true;
            }
        } else {
            // Any other action that carries an event is left to default handling.
            return false;
        }
        // Actions from any other view are still consumed but do not change the search mode.
        if (v == search.searchField) {
            BarSearch.setSearchMode(false);
        }
        return true;
    }
}
