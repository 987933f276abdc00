/*
 * Finishes a row tap: when the highlight animation ends, it selects that city in QueueManager and
 * switches to the home screen.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.seldelix.weathernow.Screen;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.QueueManager;

class HomeOpenAnimatorListener extends AnimatorListenerAdapter
{
	final int position;
	final ItemClickListener clickListener;
	
	HomeOpenAnimatorListener(ItemClickListener clickListener_, int position_) 
	{
		clickListener = clickListener_;
		position = position_;
	}
	
	@Override
	public void onAnimationEnd(Animator animator) 
	{	
		// Queue indices run one above row positions, so row 0 selects queue index 1.
		QueueManager.selectIndex(position + 1, true);
		WeatherApp.setScreen(Screen.SCREEN_HOME);
	}
}
