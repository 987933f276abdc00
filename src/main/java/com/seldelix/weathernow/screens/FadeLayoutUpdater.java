/*
 * Update listener that sets a layout's alpha from each animated float value and requests layout,
 * for example fading from 1 to 0.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

final class FadeLayoutUpdater implements ValueAnimator.AnimatorUpdateListener
{
  final RelativeLayout layout;
  
  FadeLayoutUpdater(RelativeLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    // The animator has to produce Float values, or this cast throws.
    this.layout.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
    this.layout.requestLayout();
  }
}
