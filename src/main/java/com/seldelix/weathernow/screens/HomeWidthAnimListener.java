package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.gamedata.UnitFormatter;

class HomeWidthAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final ScreenHome home;
    final RelativeLayout.LayoutParams params;
    final int baseBottomMargin;
    final int rightMarginWide;
    final int rightMarginNarrow;

    HomeWidthAnimListener(ScreenHome h, RelativeLayout.LayoutParams p, int bot,
                          int rMargin, int rMargin2) {
        home = h;
        params = p;
        baseBottomMargin = bot;
        rightMarginWide = rMargin;
        rightMarginNarrow = rMargin2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animated int sets the width, and both margins shrink by half of it using integer
        // division. For example, a base bottom margin of 100 and a width of 41 give 100 - 20 = 80.
        params.width = (int) valueAnimator.getAnimatedValue();
        params.bottomMargin = baseBottomMargin - (int) valueAnimator.getAnimatedValue() / 2;

        // The metric system uses the wide right margin, and other unit systems use the narrow one.
        if (UnitFormatter.isMetricSystem()) {
            params.rightMargin = rightMarginWide - (int) valueAnimator.getAnimatedValue() / 2;
        } else {
            params.rightMargin = rightMarginNarrow - (int) valueAnimator.getAnimatedValue() / 2;
        }

        home.bottomButton.requestLayout();
    }
}
