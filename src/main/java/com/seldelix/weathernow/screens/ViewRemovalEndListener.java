/*
 * On animation end, optionally removes the panel from its parent, then runs an optional end
 * action, then decrements the shared active-animation count under the class lock.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewManager;

final class ViewRemovalEndListener extends AnimatorListenerAdapter
{
  final boolean removeOnEnd;
  final AnimatedScreen panel;
  final Runnable endAction;
  
  ViewRemovalEndListener(boolean removeOnEnd, AnimatedScreen panel, Runnable endAction)
  {
    this.removeOnEnd = removeOnEnd;
    this.panel = panel;
    this.endAction = endAction;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    if ((this.removeOnEnd) && (this.panel != null)) {
      ((ViewManager)this.panel.getParent()).removeView(this.panel);
    }
    if (this.endAction != null) {
      this.endAction.run();
    }
    // Matches the lock in AnimationEndRunner, so the two listeners never change the counter at the
    // same time.
    synchronized (AnimatedScreen.class)
    {
      AnimatedScreen.activeAnimations -= 1;
    }
  }
}
