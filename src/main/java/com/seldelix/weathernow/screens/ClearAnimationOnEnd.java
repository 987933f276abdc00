/*
 * Animator listener that clears any view animation still attached to the given layout once the
 * animation ends.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

final class ClearAnimationOnEnd extends AnimatorListenerAdapter
{
  final RelativeLayout layout;
  
  ClearAnimationOnEnd(RelativeLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    this.layout.clearAnimation();
  }
}
