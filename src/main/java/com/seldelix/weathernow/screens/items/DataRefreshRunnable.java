/*
 * A Runnable whose run only calls QueueManager.getCurrentIndex and ignores any result.
 */
package com.seldelix.weathernow.screens.items;

import com.seldelix.weathernow.gamedata.QueueManager;

final class DataRefreshRunnable implements Runnable {
    @Override
    public void run() {
        QueueManager.getCurrentIndex();
    }
}
