/*
 * Invalidates the list on every animation frame, so whatever the list draws from animated state is
 * repainted each frame.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ValueAnimator;

class ListInvalidateUpdater implements ValueAnimator.AnimatorUpdateListener {

	final MyCitysList list;
	
	ListInvalidateUpdater(MyCitysList list_) {
		list = list_;
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
		list.invalidate();
	}
}
