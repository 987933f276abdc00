/*
 * Starts dragging the long-pressed row. startDrag's result decides whether the long click counts
 * as consumed.
 */
package com.seldelix.weathernow.lists.citys;

import android.view.View;

class ListLongClickListener implements View.OnLongClickListener {

	final MyCitysList list;
	
	ListLongClickListener(MyCitysList list_) {
		list = list_;
	}
	
	@Override
	public boolean onLongClick(View view) {
		return list.startDrag(view);
	}

}
