/*
 * Completes a deletion once the delete animation ends. It first corrects the current queue
 * selection, then removes the city from AppState.savedCities and saves state. It then detaches the
 * row, drops it from the list's items and shifts the remaining rows' indices. If the queue ends up
 * empty, it triggers the search bar's right button and selects index 0.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewManager;

import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.screens.ScreenCities;
import com.seldelix.weathernow.screens.ScreenSettings;
import com.seldelix.weathernow.screens.items.BarSearch;

class ItemRemoveAnimatorListener extends AnimatorListenerAdapter 
{
	final int position;
	final MyCitysListItem item;
	final DeleteButtonClickListener deleteListener;
	
	ItemRemoveAnimatorListener(DeleteButtonClickListener buttonClickListener_, int position_, MyCitysListItem item_) 
	{
		deleteListener = buttonClickListener_;
		position       = position_;
		item           = item_;
	}
	
	@Override
	public void onAnimationEnd(Animator animator) 
	{	
		// Set new city as current data.
		int currentSelection = QueueManager.getCurrentIndex();
		// Queue index = position + 1. If the city being deleted lies before the selected one, the
		// selection moves down one so the same city stays selected. For example, with current 3
		// and position 0, index 2 is selected; with current 3 and position 2, nothing shifts here,
		// the check below matches, and index 0 is selected.
		if(position < currentSelection - 1)
		{
			QueueManager.selectIndex(currentSelection - 1, false);
		}
		currentSelection = currentSelection - 1;
		
		if(position == currentSelection)
		{
			QueueManager.selectIndex(0, false);
		}

		// Reads the city id before removal, because afterwards get(position) would return the next
		// city.
		ScreenSettings.clearNetworkIfMatches( AppState.savedCities.get(position).getCityId() );
		AppState.savedCities.remove(position);
		
		AppState.saveState(null);
		
		ScreenCities screenCities = ScreenCities.get();
		
		if(screenCities != null)
		{
			// Remove from ViewHierarchy.
			((ViewManager)item.getParent()).removeView(item);
			
			// The row is detached before items.remove and shiftIndices, and shiftIndices uses the
			// removed row's own data index and position.
			item.requestLayout();
			screenCities.cityList.requestLayout();
			
			// Remove from local items list.
			screenCities.cityList.items.remove(item);
			
			// Force all list's items to shift their indexes downward.
			screenCities.cityList.shiftIndices(item.getIndexData(), item.getIndexPosition());
			
			MyCitysList.setBottomViewHeight(false);
		}
		
		// Runs whether or not the cities screen exists.
		if(QueueManager.isQueueEmpty())
		{
			BarSearch.get().onRightButtonClick();
			QueueManager.selectIndex(0, true);
		}
	}
}
