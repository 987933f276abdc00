/*
 * Runs when a home screen animation ends and, if constructed with showProgress true, sets
 * BarText's progress alpha to 1; otherwise it does nothing beyond the adapter's default.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.seldelix.weathernow.screens.items.BarText;

class ProgressAnimEndListener extends AnimatorListenerAdapter {

    final ScreenHome home;
    final boolean showProgress;

    ProgressAnimEndListener(final ScreenHome scr, final boolean progress) {
        home = scr;
        showProgress = progress;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        if (showProgress) {
            BarText.setProgressAlpha(1f);
        }
    }
}
