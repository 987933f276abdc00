/*
 * Animator update listener that copies each animated float value onto a panel's alpha and then
 * asks for a new layout pass.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;

final class AlphaUpdater implements ValueAnimator.AnimatorUpdateListener
{
  final AnimatedScreen panel;
  
  AlphaUpdater(AnimatedScreen panel)
  {
    this.panel = panel;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    // The animator has to produce Float values, or this cast throws ClassCastException.
    this.panel.setAlpha(((Float)animator.getAnimatedValue()).floatValue());
    this.panel.requestLayout();
  }
}
