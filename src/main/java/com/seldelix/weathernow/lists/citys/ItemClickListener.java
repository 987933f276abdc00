/*
 * Opens a tapped city outside edit mode. It highlights the row at the tapped position and starts a
 * short animator, and HomeOpenAnimatorListener does the navigation when that animator ends.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ValueAnimator;
import android.view.View;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.AppState;

class ItemClickListener implements View.OnClickListener 
{
	final MyCitysList list;
	
	ItemClickListener(MyCitysList list_) {
		list = list_;
	}

	@Override
	public void onClick(View view) 
	{
		// Taps are ignored while AppState.editMode is true, when delete buttons are shown.
		if(!AppState.editMode)
		{
			// Uses the visual row position, not indexData, both to find the row to highlight and
			// to choose the queue entry.
			int position = ((MyCitysListItem)view).getIndexPosition();
			int color = AppConstants.ACCENT_COLOR;
			MyCitysList.findItemAt(position).setBackgroundColor(color);
			// The values 0 to 100 are not read. The animator only acts as a 150 ms delay before
			// the end listener runs.
			ValueAnimator valueanimator = ValueAnimator.ofInt(new int[] {
				0, 100
			});
			valueanimator.addListener(new HomeOpenAnimatorListener(this, position));
			valueanimator.setDuration(150L);
			valueanimator.start();
		}
	}
}
