/*
 * Runnable posted by SearchClickListener 300 ms after a search click; it holds that listener, and
 * its run body takes no action.
 */
package com.seldelix.weathernow.screens.items;

class SearchClickDelayedTask implements Runnable {
    final SearchClickListener listener;

    SearchClickDelayedTask(SearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
    }
}
