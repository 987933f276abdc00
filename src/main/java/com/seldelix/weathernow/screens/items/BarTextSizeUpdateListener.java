/*
 * Applies each size animated by animateProgress to the progress image's layout params. It keeps
 * the image square and shifts its margins by half the size, so the centre stays at the fixed base
 * point while the image grows or shrinks.
 */
package com.seldelix.weathernow.screens.items;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.gamedata.UnitFormatter;

final class BarTextSizeUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final RelativeLayout.LayoutParams params;
    final int topMarginBase;
    final int leftMarginBase;
    final int rightMarginBase;

    BarTextSizeUpdateListener(RelativeLayout.LayoutParams params, int topMarginBase, int leftMarginBase, int rightMarginBase) {
        this.params = params;
        this.topMarginBase = topMarginBase;
        this.leftMarginBase = leftMarginBase;
        this.rightMarginBase = rightMarginBase;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Returns if the bar is gone mid-animation; the params still belong to the image captured
        // when the animation started.
        BarText bar = BarText.get();
        if (bar == null) return;

        Integer value = (Integer) valueAnimator.getAnimatedValue();
        if (null != value) {
            params.width = params.height = value;
            // Example: topMarginBase 24 and value 30 give topMargin 9, so the 30 px square spans 9
            // to 39 with its centre at 24.
            params.topMargin = topMarginBase - value / 2;
            // The unit setting is read on every frame to choose the left or right anchor, as
            // updateProgressPosition does.
            if (UnitFormatter.isMetricSystem()) params.leftMargin = leftMarginBase - value / 2;
            else params.leftMargin = rightMarginBase - value / 2;
            bar.progressBar.requestLayout();
        }
    }
}
