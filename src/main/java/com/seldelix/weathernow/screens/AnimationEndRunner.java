/*
 * When an animation ends, runs an optional end action and then decrements the shared
 * AnimatedScreen.activeAnimations counter under the class lock.
 */
package com.seldelix.weathernow.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

final class AnimationEndRunner extends AnimatorListenerAdapter
{
  final Runnable endAction;
  
  AnimationEndRunner(Runnable endAction)
  {
    this.endAction = endAction;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    if (this.endAction != null) {
      this.endAction.run();
    }
    // ViewRemovalEndListener locks the same class object, so decrements from both listeners never
    // interleave.
    synchronized (AnimatedScreen.class)
    {
      AnimatedScreen.activeAnimations -= 1;
    }
  }
}
