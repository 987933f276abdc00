/*
 * Slides a panel sideways by setting its left margin to minus the animated integer and its right
 * margin to plus it; a value of 100 shifts it 100 px left. When withGlView is set, the
 * gl_view_parent layout gets the same horizontal shift on each frame, plus a top margin of minus
 * 64 dp.
 */
package com.seldelix.weathernow.screens;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.utils.WeatherUtils;

final class SlideMarginUpdater implements ValueAnimator.AnimatorUpdateListener
{
  final AnimatedScreen panel;
  final boolean withGlView;
  
  SlideMarginUpdater(AnimatedScreen panel, boolean withGlView)
  {
    this.panel = panel;
    this.withGlView = withGlView;
  }
  
  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.panel.getLayoutParams();
    // The animator has to produce Integer values; the margins mirror each other, so the panel
    // keeps its width while it moves.
    layoutParams.setMargins(-((Integer)animator.getAnimatedValue()).intValue(), 0, ((Integer)animator.getAnimatedValue()).intValue(), 0);
    // Setting the edited params back on the view makes the new margins take effect.
    this.panel.setLayoutParams(layoutParams);
    this.panel.requestLayout();
    if (this.withGlView)
    {
      RelativeLayout glViewParent = (RelativeLayout)WeatherApp.getActivity().findViewById(R.id.gl_view_parent);
      RelativeLayout.LayoutParams glLayoutParams = (RelativeLayout.LayoutParams)glViewParent.getLayoutParams();
      // The 64 dp offset is converted to pixels for the current display density on every frame.
      glLayoutParams.setMargins(-((Integer)animator.getAnimatedValue()).intValue(), -(int)WeatherUtils.dpToPx(WeatherApp.getActivity(), 64.0F), ((Integer)animator.getAnimatedValue()).intValue(), 0);
      glViewParent.setLayoutParams(glLayoutParams);
      glViewParent.requestLayout();
    }
  }
}
