/*
 * Row click handler that passes the clicked row to SearchListAdapter.selectItem, which highlights
 * it and selects its location.
 */
package com.seldelix.weathernow.lists.a;

import android.view.View;

class SearchItemClickListener implements View.OnClickListener {
    final SearchListAdapter adapter;

    SearchItemClickListener(SearchListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View item) {
        adapter.selectItem(item);
    }
}
