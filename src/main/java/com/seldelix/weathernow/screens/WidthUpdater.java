package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

/**
 * Update listener that animates a layout's width by writing each Integer animator value into its
 * layout params, in pixels, and then requesting layout.
 */
final class WidthUpdater implements ValueAnimator.AnimatorUpdateListener
{
  final RelativeLayout layout;
  
  WidthUpdater(RelativeLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.layout.getLayoutParams();
    layoutParams.width = ((Integer)animator.getAnimatedValue()).intValue();
    // Setting the edited params back on the view makes the new width take effect.
    this.layout.setLayoutParams(layoutParams);
    this.layout.requestLayout();
  }
}
