package com.seldelix.weathernow.screens.items.carousel;

import ada.log.Logger;

import android.support.v4.view.ViewPager;

import com.seldelix.weathernow.gamedata.QueueManager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final CityBarDrawable owner;

    PageChangeListener(CityBarDrawable aThis) {
        owner = aThis;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        return;
    }

    @Override
    public void onPageSelected(int index) {
        Logger.debug("onPageSelected:" + index);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The selection is applied only after scrolling stops, and only if the
        // pager differs from the queue, so a matching pager causes no refresh.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            int index = owner.viewPager.getCurrentItem();
            int queuePosition = QueueManager.getCurrentIndex() - 1;
            Logger.debug("onPageScrollStateChanged:" + queuePosition + " -> " + index);
            if (index != queuePosition) CityBarDrawable.selectPage(index);
        }
    }
}
