/*
 * Wraps a ViewPager so the neighbouring pages stay visible and can be touched. The constructors
 * turn off child clipping, onFinishInflate picks up the pager and listens to it, and scroll
 * callbacks trigger redraws. Touches that fall outside the pager are shifted into the pager's
 * coordinates and dispatched to it.
 */
package ada.Carousel.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager, its first child, and lets the pages beside the current one show outside the
 * pager's bounds. Touches on those pages, outside the pager, are handed to the pager, so the whole
 * strip swipes.
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

    private ViewPager pager = null;
    private float downX = 0.0f;
    private float downY = 0.0f;

    public PagerContainer(Context context) {
        super(context);
        // Without this, the side pages drawn outside the pager would be cut off at its edges.
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public PagerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The pager is found only here, so the layout must inflate this container with a ViewPager
        // as its first child; any other child fails the cast.
        pager = (ViewPager) getChildAt(0);
        pager.addOnPageChangeListener(this);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    /**
     * Only touches the pager itself did not take arrive here. The gesture is moved so that it
     * starts at the pager's centre and keeps its movement from there.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The shift is fixed when the press lands, so later events keep their distance from it.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        // Example: with a 600 × 400 pager, a press at (50, 200) is shifted by (250, 0), so a later
        // move to (80, 210) reaches the pager as (330, 210).
        event.offsetLocation(pager.getWidth() / 2.0f - downX, pager.getHeight() / 2.0f - downY);
        return pager.dispatchTouchEvent(event);
    }

    /** The side pages are drawn outside the pager, so the container redraws while it scrolls. */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
