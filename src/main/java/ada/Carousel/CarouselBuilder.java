/*
 * Collects carousel settings through chained setters on one object that is also the page
 * transformer. build() registers it, and from then on ViewPager calls transformPage for every
 * attached page on each scroll step. The fields are read on every call, so a setter used after
 * build changes the look from the next scroll step on.
 */
package ada.Carousel;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Turns a ViewPager into a carousel: the pages beside the current one shrink, fade, turn and move
 * toward it. Set the values, then build() installs the page transformer on the pager. Every value
 * left unset changes nothing.
 */
public class CarouselBuilder implements ViewPager.PageTransformer {

    /**
     * Must be set by withPager or pager before build(), which calls straight through it.
     */
    ViewPager pager = null;
    /**
     * These defaults leave each page unchanged: full size and opacity, no turn and no shift.
     */
    float scale = 1.0f;
    float pageMargin = 0.0f;
    float spacing = 0.0f;
    float angle = 0.0f;
    float alpha = 0.0f;

    public CarouselBuilder withPager(ViewPager pager) {
        this.pager = pager;
        return this;
    }

    /** Same as withPager. */
    public CarouselBuilder pager(ViewPager pager) {
        return withPager(pager);
    }

    /** Size of the pages one position or more away from the current one (1 is full size). */
    public CarouselBuilder scale(float scale) {
        this.scale = scale;
        return this;
    }

    /** Extra space between two pages, as a part of the page width. */
    public CarouselBuilder pageMargin(float pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    /** Pixels by which each page is drawn toward the current one, per position. */
    public CarouselBuilder spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Pixels by which each page moves along the scroll direction, per position: the opposite of spacing. */
    public CarouselBuilder offset(float offset) {
        return spacing(-offset);
    }

    /** Degrees each page turns about its vertical axis, per position. */
    public CarouselBuilder angle(float angle) {
        this.angle = angle;
        return this;
    }

    /** Same as angle. */
    public CarouselBuilder rotation(float rotation) {
        return angle(rotation);
    }

    /** Opacity each page loses per position away from the current one. */
    public CarouselBuilder alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public void build() {
        // false keeps the pages in their normal drawing order.
        pager.setPageTransformer(false, this);
    }

    /**
     * position is 0 for the current page, -1 for the one on its left and 1 for the one on its
     * right, with fractions while scrolling.
     */
    @Override
    public void transformPage(View page, float position) {
        float distance = Math.abs(position);
        // Shrinks linearly with distance but never below scale: with scale 0.8, position 0.5 gives
        // max(0.8, 0.9) = 0.9, and position 2 gives 0.8.
        float size = Math.max(scale, 1.0f - (1.0f - scale) * distance);
        page.setScaleX(size);
        page.setScaleY(size);
        // Clamped at 0: with alpha 0.3, a page two positions away shows at 0.4 and one four away
        // at 0.
        page.setAlpha(Math.max(0.0f, 1.0f - alpha * distance));
        page.setRotationY(-angle * position);
        // Example: margin 0.1, width 500 and spacing 20 shift the page at position 1 by (50 - 20)
        // × 1 = 30 pixels.
        page.setTranslationX((pageMargin * page.getWidth() - spacing) * position);
    }
}
