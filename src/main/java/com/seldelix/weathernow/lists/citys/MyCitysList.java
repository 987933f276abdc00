/*
 * Vertical list of city rows on the cities screen, with drag-to-reorder in edit mode. startDrag
 * captures a row into a bitmap that dispatchDraw paints over the list, and hides the row. While
 * dragging, swapWithNeighbor trades the row with the one above or below once the image passes that
 * row's top, updating child order, both indices on each row and QueueManager. animateReturn slides
 * the image back into place, and resetDrag clears it. The static helpers reach the live instance
 * through ScreenCities.get(), and setBottomViewHeight keeps a spacer child at the end.
 */
package com.seldelix.weathernow.lists.citys;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.seldelix.weathernow.screens.ScreenCities;

import java.util.ArrayList;

public class MyCitysList extends LinearLayout {
    private final int spacingDp = 15;
    private final int defaultHeightDp = 150;
    /**
     * Interpolates the drag drawable's bounds rectangle during animateReturn.
     */
    private static final TypeEvaluator<Rect> boundsEvaluator = new android.animation.RectEvaluator();
    /**
     * Row views of this list; findItemAt picks rows by their index position, not by their order
     * here.
     */
    ArrayList<MyCitysListItem> items = new ArrayList<MyCitysListItem>();
    
    /**
     * Static; startDrag sets it from the first row's height.
     */
    static int itemHeight = 1;
    /**
     * touchStartY and touchY are touch coordinates; swapWithNeighbor moves the image by their
     * difference plus scrollDelta.
     */
    int touchStartY = -1;
    private final int placeholderIndex = -1;
    int activePointerId = -1;
    int touchY = -1;
    boolean dragging = false;
    /**
     * Extra offset added by auto-scroll during a drag; startDrag resets it to 0.
     */
    int scrollDelta = 0;
    private int dragStepPx = 0;
    boolean needsScroll = false;
    private final int noIndex = -1;
    /**
     * Index position of the dragged row; previousPosition and nextPosition hold its neighbours,
     * and -1 (noIndex) means none.
     */
    private int dragPosition = -1;
    private int previousPosition = -1;
    private int nextPosition = -1;
    BitmapDrawable dragDrawable;
    Rect itemBounds;
    Rect dragBounds;
    public OnTouchListener touchListener = new ListTouchListener(this);
    /**
     * Set when animateReturn is called while swap animations are still pending, so the slide-back
     * is deferred.
     */
    private boolean pendingScroll = false;
    /**
     * animateReturn defers the slide-back while this count is non-zero.
     */
    private int pendingAnimations = 0;
    public OnClickListener clickListener = new ItemClickListener(this);
    public OnLongClickListener longClickListener = new ListLongClickListener(this);
    /**
     * Static, so a reload from any instance cancels the load started by an earlier one.
     */
    static CitiesLoadTask loadTask;


    public MyCitysList(Context context) {
        super(context);
    }

    public MyCitysList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCitysList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void animateShift() {
        // Animates from shown to hidden margin while AppState.editMode is false, and from
        // hidden to shown once it is true, over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(MyCitysListItem.deleteButtonShownMargin, MyCitysListItem.deleteButtonHiddenMargin);
        if (AppState.editMode)
            animator = ValueAnimator.ofInt(MyCitysListItem.deleteButtonHiddenMargin, MyCitysListItem.deleteButtonShownMargin);

        animator.addUpdateListener(new ListMarginUpdater(this));

        animator.setDuration(200).start();
    }

    public void reloadCities() {
        // The dp value is divided by density and truncated; for example, 15 / 2.0 gives 7.
        dragStepPx = (int) (spacingDp / WeatherApp.displayMetrics.density);
        // Requests cancellation of any earlier load first, so loadTask only ever holds the latest
        // one.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new CitiesLoadTask();
        loadTask.execute();
    }

    /**
     * Linear scan by index position; returns null when no row holds that position.
     */
    public View getItemByPosition(int position) {
        for (MyCitysListItem item : items) {
            if (item.getIndexPosition() == position) {
                return item;
            }
        }
        return null;
    }


    /**
     * Closes a gap after a removal: each row with data index at or above from, or position at or
     * above to, moves down by one. Example: with from and to both 2, positions 2, 3 and 4 become
     * 1, 2 and 3, while 0 and 1 stay.
     */
    public void shiftIndices(int from, int to) {
        for (MyCitysListItem v : items) {

            int position = v.getIndexData();
            int position2 = v.getIndexPosition();
            if (position >= from) {
                position--;
                v.setIndexData(position);
            }
            if (position2 >= to) {
                position2--;
                v.setIndexPosition(position2);
            }
        }
    }


    /**
     * Matches with endsWith, so the id may carry a prefix before the city id; each matching row is
     * refreshed on the UI thread.
     */
    public void updateItemStatus(String id) {
        for (MyCitysListItem v : items) {
            if (id.endsWith(v.cityId)) {
                WeatherApp.getActivity().runOnUiThread(new WeatherRefreshRunnable(this, v));
            }
        }
    }


    /**
     * Searches the list held by the current cities screen, not this instance. Returns null when
     * that screen is absent or no row has the position.
     */
    public static MyCitysListItem findItemAt(int position) {
        ScreenCities citiesScreen = ScreenCities.get();
        if (citiesScreen != null) {
            for (MyCitysListItem v : citiesScreen.cityList.items) {
                if (v.getIndexPosition() == position) {
                    return v;
                }
            }
        }
        return null;
    }


    /**
     * Sizes a bottom spacer: screen height, minus 52 dp for each row counted, minus 64 dp, the
     * search bar dimension and the status bar, with a floor of 4 px. Example: a 1920 px screen at
     * density 3 with 4 children counts 3 rows of 156 px, giving 1452 px, and 1260 px after the 64
     * dp. The first call adds a spacer tagged "-1000"; later calls resize it.
     */
    static void setBottomViewHeight(boolean forCurrentLocation) {
        ScreenCities citiesScreen = ScreenCities.get();
        if (citiesScreen != null) {
            // A last child without the "-1000" tag means the spacer has not been added yet.
            Object tag = citiesScreen.cityList.getChildAt(citiesScreen.cityList.getChildCount() - 1).getTag();
            boolean isAddedCurrentLoc = (tag != "-1000");

            final int childrenCount = citiesScreen.cityList.getChildCount();
            // Counts every child except the last at 52 dp each.
            int allChildrenHeight = (int) WeatherUtils.dpToPx(WeatherApp.getActivity(), 52) * (childrenCount - 1);

            int height = WeatherApp.displayMetrics.heightPixels - allChildrenHeight;

            if (isAddedCurrentLoc) {
                RelativeLayout spacer = new RelativeLayout(WeatherApp.getActivity());
                spacer.setTag("-1000");

                final int minHeight = 4;

                height = (int) (height - WeatherUtils.dpToPx(WeatherApp.getActivity(), 64));
                height = (int) (height - WeatherApp.resources.getDimension(R.dimen.dim_search_all_h));
                int statusBarHeight = WeatherUtils.getStatusBarHeight();
                height = height - statusBarHeight;

                if (height < minHeight) {
                    height = minHeight;
                }

                spacer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

                citiesScreen.cityList.addView(spacer);

            } else {
                RelativeLayout rl = (RelativeLayout) (citiesScreen.cityList.getChildAt(childrenCount - 1));
                if (rl != null) {

                    float rowHeight = WeatherUtils.dpToPx(WeatherApp.getActivity(), 52);

                    // Now the spacer is among the children, so subtracting one more row keeps the
                    // counted rows equal to the first branch's.
                    allChildrenHeight = (int) (allChildrenHeight - rowHeight);
                    height = WeatherApp.displayMetrics.heightPixels - allChildrenHeight;

                    height = (int) (height - WeatherUtils.dpToPx(WeatherApp.getActivity(), 64));
                    height = (int) (height - WeatherApp.resources.getDimension(R.dimen.dim_search_all_h));
                    int statusBarHeight = WeatherUtils.getStatusBarHeight();
                    height = height - statusBarHeight;

                    final int minHeight = 4;
                    if (height < minHeight) {
                        height = minHeight;
                    }
                    ((LayoutParams) rl.getLayoutParams()).height = height;

                }
            }
        }
    }


    /**
     * With moving enabled, rows take only the long-click listener and the scroll view gets the
     * drag touch listener. With it disabled, rows take only the plain click listener and touch
     * handling is removed.
     */
    public static void setMovingEnabled(final boolean isEnabled) {
        ScreenCities citiesScreen = ScreenCities.get();
                if (citiesScreen != null) {
                    if (citiesScreen.cityList != null && citiesScreen.cityList.items != null) {
                        for (MyCitysListItem v : citiesScreen.cityList.items) {
                            v.setOnLongClickListener(isEnabled ? citiesScreen.cityList.longClickListener : null);
                            v.setOnClickListener(!isEnabled ? citiesScreen.cityList.clickListener : null);
                        }
                    }
                    if (citiesScreen.scrollView!=null)
                    citiesScreen.scrollView.setOnTouchListener(isEnabled ? citiesScreen.cityList.touchListener : null);
                }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing the image after the children keeps it above every row.
        super.dispatchDraw(canvas);

        if (dragDrawable != null) {
            dragDrawable.draw(canvas);
        }
    }


    /**
     * Removes the background layer's touch handling, shows the dragged row again, clears the
     * indices and image, then invalidates so the image disappears.
     */
    final void resetDrag() {
        ScreenCities citiesScreen = ScreenCities.get();
        if (citiesScreen != null) {
            citiesScreen.backgroundLayout.setOnTouchListener(null);
            citiesScreen.backgroundLayout.setVisibility(GONE);
        }
        View item = findItemAt(dragPosition);
        if (item != null) {
            item.setVisibility(VISIBLE);
        }
        previousPosition = noIndex;
        dragPosition = noIndex;
        nextPosition = noIndex;
        dragDrawable = null;
        invalidate();
    }


    /**
     * Calls resetDrag only while dragging; the flags and pointer id reset either way.
     */
    public void endDrag() {
        if (dragging) {
            resetDrag();
        }
        dragging = false;
        needsScroll = false;
        activePointerId = placeholderIndex;
    }


    /**
     * With no drag and nothing deferred, it only ends the drag. Otherwise it stops dragging and
     * either defers while swap animations run, or animates the image's bounds back to the row's
     * current top, with listeners attached for each frame and for the end.
     */
    final void animateReturn() {
        MyCitysListItem item = findItemAt(dragPosition);
        if (!dragging && !pendingScroll) {
            endDrag();
        } else {
            dragging = false;
            pendingScroll = false;
            needsScroll = false;
            activePointerId = placeholderIndex;
            if (pendingAnimations != 0) {
                pendingScroll = true;

            } else {
                int top = item.getTop();
                // Keeps the original left edge and uses the top of wherever the row sits after any
                // swaps.
                dragBounds.offsetTo(itemBounds.left, top);

                ObjectAnimator dragBoundsAnimator = ObjectAnimator.ofObject(dragDrawable, "bounds", boundsEvaluator, dragBounds);
                dragBoundsAnimator.addUpdateListener(new ListInvalidateUpdater(this));
                dragBoundsAnimator.addListener(new ListDisableAnimatorListener(this));
                dragBoundsAnimator.start();
            }
        }


    }

    final void updateScrollState() {
        needsScroll = needsScrollFor(dragBounds);
    }

    /**
     * True when the drag image reaches the top of the scroll view's visible area while scrolled
     * down, or its bottom while more content lies below. The list is the scroll view's content.
     */
    public boolean needsScrollFor(Rect bounds) {
        boolean result = false;
        ScreenCities citiesScreen = ScreenCities.get();
        if (citiesScreen != null) {
            int scrollY = citiesScreen.scrollView.getScrollY();
            int extent = citiesScreen.scrollView.getHeight();
            int height = scrollY + extent;
            int range = getHeight();
            int hoverTop = bounds.top;
            int hoverHeight = bounds.height();
            // Example: with scrollY 300 and extent 800, the top case fires when hoverTop is at
            // most 300. The bottom case fires when the image's bottom reaches 1100 and the list is
            // taller than 1100.
            if (hoverTop <= scrollY && scrollY > 0) {
                result = true;
            }else if (hoverTop + hoverHeight >= height && scrollY + extent < range) {
                result = true;
            }
        }
        return result;
    }

    final void swapWithNeighbor() {
        boolean switchDown = false;
        boolean switchUp = false;
        // Original row top plus auto-scroll plus finger travel. For example, a row at 200 dragged
        // 60 px down with no scroll gives 260, so it swaps down once the next row's top is above
        // 260.
        int hoverTop = itemBounds.top + scrollDelta + touchY - touchStartY;
        MyCitysListItem wDown = findItemAt(nextPosition);
        MyCitysListItem wHover = findItemAt(dragPosition);
        MyCitysListItem wUp = findItemAt(previousPosition);

        if (wDown != null && hoverTop > wDown.getTop()) {
            switchDown = true;
        }
        if (wUp != null && hoverTop < wUp.getTop()) {
            switchUp = true;
        }

        if (switchDown || switchUp) {
            int targetIndex = switchDown ? nextPosition : previousPosition;
            MyCitysListItem target = switchDown ? wDown : wUp;
            if (target != null) {
                // Child indices run one ahead of index positions, so the dragged row's child sits
                // at dragPosition + 1.
                this.removeViewAt(dragPosition + 1);
                this.addView(wHover, targetIndex + 1);
                wHover.setIndexPosition(targetIndex);
                target.setIndexPosition(dragPosition);
                wHover.setIndexData(targetIndex);
                target.setIndexData(dragPosition);

                // Keeps the stored order in step with the order on screen.
                QueueManager.swapItems(dragPosition, targetIndex);

                dragPosition = targetIndex;

                // Neighbours are recomputed from the new position so the next move compares
                // against the rows now adjacent.
                computeNextIndex();
                computePreviousIndex();
                final ViewTreeObserver obs = getViewTreeObserver();
                // Registered on the view tree so it runs just before the next draw, after the
                // swapped row has been laid out.
                obs.addOnPreDrawListener(new ItemSlideInPreDrawListener(this, obs, target, switchDown));

            }
        }
    }

    /**
     * Returns true only when given a ScrollView, and false otherwise, even after a drag starts. A
     * drag needs edit mode and a non-empty list, and item must be a MyCitysListItem.
     */
    public boolean startDrag(View item) {
        if (item.getClass().getSimpleName().equalsIgnoreCase("ScrollView"))
            return true;

        if (!AppState.editMode)
            return false;

        ScreenCities citiesScreen = ScreenCities.get();
        if (citiesScreen != null) {

            if (citiesScreen.cityList.items.size() <= 0)
                return false;

            MyCitysListItem item1 = citiesScreen.cityList.items.get(0);
            if (item1 == null)
                return false;

            itemHeight = item1.getHeight();

            scrollDelta = 0;

            int position = ((MyCitysListItem) item).getIndexPosition();
            
            ada.log.Logger.info("Select item: " + position);

            dragPosition = position;

            View itemView = citiesScreen.cityList.getItemByPosition(dragPosition);
            dragDrawable = captureDragBitmap(itemView);
            // The row is hidden, not removed, so it keeps its slot while the bitmap is drawn over
            // its place.
            itemView.setVisibility(INVISIBLE);
            dragging = true;
            computePreviousIndex();
            computeNextIndex();

        }

        return false;
    }

    private void computePreviousIndex() {
        // Gives -1 for the top row, matching noIndex.
        previousPosition = dragPosition - 1;
    }

    private void computeNextIndex() {
        nextPosition = dragPosition + 1;
        // -1 marks that the dragged row has no lower neighbour.
        if (nextPosition >= items.size())
            nextPosition = -1;
    }

    /**
     * Draws the row into a bitmap over an accent-colored fill, so transparent parts of the row
     * show the accent. ARGB_4444 uses 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private BitmapDrawable captureDragBitmap(View viewToDrag) {

        int width = viewToDrag.getWidth();
        int height = viewToDrag.getHeight();

        int top = viewToDrag.getTop();
        int left = viewToDrag.getLeft();

        Bitmap viewBitmap = Bitmap.createBitmap(viewToDrag.getWidth(), viewToDrag.getHeight(), Bitmap.Config.ARGB_4444);
        viewToDrag.draw(new Canvas(viewBitmap));

        Bitmap bitmap = Bitmap.createBitmap(viewBitmap.getWidth(), viewBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        Canvas c1 = new Canvas(bitmap);

        Rect rect = new Rect(0, 0, viewBitmap.getWidth(), viewBitmap.getHeight());
        Paint paint = new Paint ();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(AppConstants.ACCENT_COLOR);

        c1.drawRect(rect, paint);

        c1.drawBitmap(viewBitmap, 0, 0, null);

        BitmapDrawable dragDrawable = new BitmapDrawable(getResources(), bitmap);
        // The row's own frame in parent coordinates.
        itemBounds = new Rect(left, top, (left + width), top + height);
        // A separate copy, so animating dragBounds leaves itemBounds as the origin that
        // swapWithNeighbor measures from.
        dragBounds = new Rect(itemBounds);
        dragDrawable.setBounds(dragBounds);

        return dragDrawable;

    }
}
