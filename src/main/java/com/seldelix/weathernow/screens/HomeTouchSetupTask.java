/*
 * Installs the home screen's touch handling: it attaches the shared touch listener and creates the
 * scale detector that listener feeds, and does nothing without a screen.
 */
package com.seldelix.weathernow.screens;

import android.view.ScaleGestureDetector;

final class HomeTouchSetupTask implements Runnable {

    @Override
    public void run() {
        ScreenHome screen = ScreenHome.get();

        if (screen != null) {
            screen.setOnTouchListener(ScreenHome.touchListener);
            ScreenHome.scaleDetector = new ScaleGestureDetector(screen.getContext(), new HomeScaleListener());
        }
    }
}
