/*
 * Slides the delete buttons of all rows together: on every frame it sets each button's right
 * margin to the animator's current value and requests layout.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

class ListMarginUpdater implements ValueAnimator.AnimatorUpdateListener {

	final MyCitysList list;
	
	ListMarginUpdater(MyCitysList list_) {
		list = list_;

	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator) {
		// The animator must produce Integer values (ofInt), or this cast throws.
		Integer intDeleteButtonActiveMargin = (Integer)valueanimator.getAnimatedValue();
		for(MyCitysListItem listItem : list.items)
		{
			LinearLayout.LayoutParams deleteLp = (LinearLayout.LayoutParams)listItem.deleteButton.getLayoutParams();
			deleteLp.rightMargin = intDeleteButtonActiveMargin;
			listItem.deleteButton.requestLayout();
		}
	}

}
