/*
 * Moves a lifted row while the finger moves. On each move it measures the finger's offset from
 * where tracking began. While dragging, it repositions the drag bounds and drawable inside the
 * list's height, swaps with neighbours and updates scrolling. Lifting the tracked pointer animates
 * the row back, and a cancel ends the drag.
 */
package com.seldelix.weathernow.lists.citys;

import android.view.MotionEvent;
import android.view.View;

import ada.log.Logger;

class ListTouchListener implements View.OnTouchListener {

	final MyCitysList list;
	
	ListTouchListener(MyCitysList list_) {
		list = list_;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		boolean retVal = false;
		
		Logger.log("S" + motionevent.getAction());
		// Masking drops the pointer-index bits, so multi-touch forms of each action match these
		// cases.
		switch(motionevent.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_MOVE:
			// An activePointerId of -1 means no pointer is tracked yet. The first move records the start
			// Y and the pointer id.
			if(list.activePointerId == -1)
			{
				list.touchStartY = (int)motionevent.getY();
				list.activePointerId = motionevent.getPointerId(0);
			}
			
			// The pointer id stays stable across events while its index can change, so the index
			// is looked up on every move.
			int pointerIndex = motionevent.findPointerIndex(list.activePointerId);
			list.touchY = (int)motionevent.getY(pointerIndex);
			int offsetY = list.touchY - list.touchStartY;
			if(list.dragging) {
				
				// New top = start top + finger offset + scroll delta; for example, top 200, offset
				// -50 and scrollDelta 10 give 160. Negative results clamp to 0.
				int targetOffsetY = offsetY + list.itemBounds.top + list.scrollDelta;
				if(targetOffsetY < 0)
				{
					targetOffsetY = 0;
				}
					
				// Keeps the item's bottom inside the list; with height 800 and itemHeight 100, a
				// target of 750 becomes 700.
				int maxHeight = MyCitysList.itemHeight + targetOffsetY;
				if(maxHeight > list.getHeight())
				{
					targetOffsetY = list.getHeight() - MyCitysList.itemHeight;
				}
					
				list.dragBounds.offsetTo(list.itemBounds.left, targetOffsetY);
				list.dragDrawable.setBounds(list.dragBounds);
					
				list.invalidate();
				list.swapWithNeighbor();
				list.needsScroll = false;
				list.updateScrollState();
					
				// Only drag moves are consumed; every other event returns false and passes on.
				retVal = true;
			}
			
			break;
		case MotionEvent.ACTION_UP:
			list.animateReturn();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Extracts which pointer went up. Only the tracked pointer ends the drag, so lifting
			// another finger changes nothing.
			pointerIndex = (motionevent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			int pointerId = motionevent.getPointerId(pointerIndex);
			if(pointerId == list.activePointerId)
			{
				list.animateReturn();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			list.endDrag();
			break;
		}
		return retVal;
	}
}
