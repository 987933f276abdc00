/*
 * Handles a tap on a row's delete button. It walks up from the button to its row, ends any list
 * drag, paints the item background in the accent colour, and starts a 300 ms animator whose end
 * listener removes the city.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ValueAnimator;
import android.view.View;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.screens.ScreenCities;

class DeleteButtonClickListener implements View.OnClickListener 
{
	final MyCitysListItem item;
	
	DeleteButtonClickListener(MyCitysListItem item_)
	{
		this.item = item_;
	}
	
	@Override
	public void onClick(View view)
	{
		// The button must sit exactly three parent levels below its MyCitysListItem, or the cast
		// below fails.
		View itemView = (View)view.getParent();
		if(itemView != null)
		{
			itemView = (View)itemView.getParent();
			if(itemView != null)
			{
				itemView = (View)itemView.getParent();
				if(itemView != null)
				{
					MyCitysListItem listItem = (MyCitysListItem)itemView;
					int indexData = listItem.getIndexData();
					if(view.getId() == R.id.all_table_delete_button)
					{
						// Removing the listener keeps a second tap from starting another removal
						// of the same row.
						view.setOnClickListener(null);
						ScreenCities.endListDrag();
						item.itemBackground.setBackgroundColor(AppConstants.ACCENT_COLOR);
						ValueAnimator valueanimator = 
								ValueAnimator.ofInt(new int[]{0, WeatherApp.displayMetrics.widthPixels});
						// No update listener is attached, so the 0-to-screen-width values are
						// never read. Only the timing and the end callback matter, and the city is
						// identified by the row's indexData.
						valueanimator.addListener(new ItemRemoveAnimatorListener(this, indexData, listItem));
						valueanimator.setDuration(300L);
						valueanimator.start();
					}
				}
			}
		}
	}
}
