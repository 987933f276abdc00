/*
 * Animates the home bottom button's width. Each frame sets the width to the animated integer and
 * pulls the bottom and right margins in by half that value. The base for the right margin depends
 * on whether UnitFormatter reports metric units. The button's layout is requested after every
 * frame so each step shows.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.gamedata.UnitFormatter;

class HomeWidthAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final ScreenHome home;
    final RelativeLayout.LayoutParams params;
    final int baseBottomMargin;
    final int metricRightMargin;
    final int otherRightMargin;

    HomeWidthAnimListener(ScreenHome h, RelativeLayout.LayoutParams p, int bot,
                          int metricMargin, int otherMargin) {
        home = h;
        params = p;
        baseBottomMargin = bot;
        metricRightMargin = metricMargin;
        otherRightMargin = otherMargin;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        params.width = (int) valueAnimator.getAnimatedValue();
        // The cast binds before the division, so the value is halved as an int. Example: base 100
        // and value 40 give 80, and integer division makes 41 give 80 as well.
        params.bottomMargin = baseBottomMargin - (int) valueAnimator.getAnimatedValue() / 2;

        // Metric units keep the button near the right edge, other unit systems near the left.
        if (UnitFormatter.isMetricSystem()) {
            params.rightMargin = metricRightMargin - (int) valueAnimator.getAnimatedValue() / 2;
        } else {
            params.rightMargin = otherRightMargin - (int) valueAnimator.getAnimatedValue() / 2;
        }

        home.bottomButton.requestLayout();
    }
}
