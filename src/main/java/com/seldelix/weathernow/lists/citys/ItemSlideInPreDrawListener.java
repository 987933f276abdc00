/*
 * One-shot pre-draw hook that slides a row into its slot. Before the next draw it offsets the row
 * by one item height, then animates translationY back to 0 over 150 ms.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewTreeObserver;

class ItemSlideInPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ViewTreeObserver observer;
	final MyCitysListItem item;
	final boolean animateFromAbove;
	final MyCitysList list;
	
	ItemSlideInPreDrawListener(MyCitysList list_, ViewTreeObserver viewtreeobserver, MyCitysListItem item_, boolean animateFromAbove_) {
		list = list_;
		observer = viewtreeobserver;
		item = item_;
		animateFromAbove = animateFromAbove_;
	}
	
	@Override
	public boolean onPreDraw() {
		// Unregisters first, so the offset and animation happen for only one frame's pre-draw.
		observer.removeOnPreDrawListener(this);
		// When true, the row starts one item height lower (positive Y); when false, it starts one
		// item height higher.
		item.setTranslationY(animateFromAbove ? MyCitysList.itemHeight : -MyCitysList.itemHeight);
		ObjectAnimator objectanimator = ObjectAnimator.ofFloat(item, View.TRANSLATION_Y, new float[] {
			0.0F
		});
		objectanimator.setDuration(150L);
		objectanimator.start();
		// Returning true lets this frame draw, with the offset already applied.
		return true;
	}

}
