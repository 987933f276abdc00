/*
 * Runs on the UI thread and re-checks updatingText against the progress image. If an update has
 * begun, it makes the image visible and grows it; if the update has ended, it shrinks the image.
 */
package com.seldelix.weathernow.screens.items;

import android.view.View;

final class BarTextAnimationTask implements Runnable {
    final BarText text;

    BarTextAnimationTask(BarText text) {
        this.text = text;
    }

    @Override
    public void run() {
        if (BarText.updatingText && text.progressBar.getAnimation() == null) {
            text.progressBar.setVisibility(View.VISIBLE);
            BarText.animateProgress(true);
        } else if (!BarText.updatingText && text.progressBar.getAnimation() != null) {
            BarText.animateProgress(false);
        }
    }
}
