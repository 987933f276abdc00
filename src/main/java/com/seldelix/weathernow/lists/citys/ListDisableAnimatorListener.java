/*
 * Keeps the list disabled while an animation runs, then resets the drag state and enables the list
 * again when it ends.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ListDisableAnimatorListener extends AnimatorListenerAdapter {

	final MyCitysList list;
	
	ListDisableAnimatorListener(MyCitysList list_) {
		list = list_;
	}
	
	@Override
	public void onAnimationStart(Animator animator)
	{
		list.setEnabled(false);
	}
	
	@Override
	public void onAnimationEnd(Animator animator) {
		// A ValueAnimator also calls onAnimationEnd after being cancelled, so this reset runs in
		// that case too.
		list.resetDrag();
		list.setEnabled(true);
	}
	
}
