/*
 * Builds the cities carousel in the BarCities frame and paints its pages. The constructor wires
 * the frame's PagerContainer pager to a CityPagerAdapter, a PageChangeListener and CarouselBuilder
 * scaling, then shows the queue's current city. The adapter calls drawCityItem once per page to
 * paint the name, flag and optional alert badge into a bitmap, and reset rebuilds the adapter.
 * Pager positions are one below QueueManager indices: selectPage adds one, and the constructor and
 * reset subtract one.
 */
package com.seldelix.weathernow.screens.items.carousel;

import ada.Carousel.CarouselBuilder;
import ada.Carousel.core.PagerContainer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.AppState;
import com.seldelix.weathernow.utils.ViewScaler;
import com.seldelix.weathernow.utils.WeatherUtils;
import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.gamedata.QueueManager;
import com.seldelix.weathernow.screens.items.BarCities;

public class CityBarDrawable {
    /**
     * The constructor clears isLoaded and isPending on every call, before either early return.
     */
    public static boolean isLoaded = false;
    public static boolean isPending = false;
    public static boolean isEnabled = false;
    /** Set while Forecast15LoadTask / Forecast48LoadTask render their charts. */
    public static boolean loading15 = false;
    public static boolean loading48 = false;

    float baseWidth = 224;
    float baseHeight = 257;
    /**
     * Pixels per design unit. Each drawCityItem call recomputes it as the cell width over
     * baseWidth, and the drawing offsets there are in the 224-wide design units.
     */
    float scale = 1;

    ViewPager viewPager = null;

    static Typeface typeface = null;

    public CityBarDrawable(Context context, float x, float y, float width, float height) {
        isLoaded = false;
        isPending = false;
        // With no saved cities or no bar view, viewPager stays null, so reset does nothing for
        // this instance.
        if (AppState.savedCities == null) return;


        BarCities frame = BarCities.get();
        if (frame == null) return;

        PagerContainer pcontainer = (PagerContainer) frame.findViewById(R.id.pager_container_flags);
        pcontainer.setOnClickListener(new PagerClickListener(this));

        viewPager = pcontainer.getViewPager();
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        CityPagerAdapter adapter = new CityPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.setClipChildren(false);
        // Keeps up to ten pages on each side of the current one alive, so their bitmaps are not
        // rebuilt while swiping through a short list.
        viewPager.setOffscreenPageLimit(10);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        new CarouselBuilder()
                .pager(viewPager)
                .scale(0.3f)        // smallest size
                .alpha(0.07f)    // alpha change of the edge pages
                .offset(-10.0f)  // scroll offset between 2 pages
                .rotation(00.0f)    // how rotated the pages should be
                .build();

        // A queue index is one above its pager position, so queue index 3 shows pager page 2.
        int index = QueueManager.getCurrentIndex();
        viewPager.setCurrentItem(index - 1, false);

    }

    public static void selectPage(int index) {
        QueueManager.selectIndex(index + 1, false);
        QueueManager.refreshScreen();
    }

    public void release() {
    }

    /**
     * Makes the carousel show the saved cities again: a fresh adapter redraws every page (name,
     * flag, alert badge) and the pager returns to the current city. Does nothing when no pager was
     * set up.
     */
    public void reset() {
        if (viewPager == null) return;
        viewPager.setAdapter(new CityPagerAdapter(this));
        viewPager.setCurrentItem(QueueManager.getCurrentIndex() - 1, false);
    }

    public void drawCityItem(String city, String folder, boolean isAlert, View.OnClickListener listener, ImageView imageCity) {
        float width = WeatherApp.resources.getDimension(R.dimen.dim_city_width);
        float height = WeatherApp.resources.getDimension(R.dimen.dim_city_height);
        // Later sizes are design units times this scale. A 448-pixel cell gives scale 2, so the
        // text is 76 px on a baseline at 420 and the flag is a 300-px square from x 74, y 32.
        scale = width / baseWidth;

        Bitmap bitmap = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(bitmap);
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setLinearText(true);
        paint.setTextSize(38 * scale);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);


        // The typeface is loaded once and then shared by every instance through the static field.
        if (typeface == null) typeface = ViewScaler.getTypeface(FontWeight.F_REGULAR);
        paint.setTypeface(typeface);
        RectF rect = new RectF(0, 0, width, height);
        int y = (int)(210 * scale);
        // A name wider than the whole bitmap is cut with an ellipsis at its end.
        CharSequence ellipsizedText = TextUtils.ellipsize(city, paint, (int) rect.width(), TextUtils.TruncateAt.END);
        canvas.drawText(ellipsizedText, 0, ellipsizedText.length(), width / 2, y, paint);

        Drawable drawable = WeatherUtils.getFlagDrawable(folder);
        float w = 150 * scale;
        float x = (width - w) / 2;
        float ey = 16 * scale;
        drawable.setBounds((int)x, (int)ey, (int)(width - x), (int)(ey + w));
        drawable.draw(canvas);

        // The badge is drawn over the flag's top-right corner. At scale 2 it is 120 px square,
        // starting at x 300 (448 - 120 - 28) and y 12.
        if (isAlert) {
            drawable = WeatherUtils.getFlagDrawable("alert");
            w = 60 * scale;
            x = width - w - 14 * scale;
            ey = 6 * scale;
            drawable.setBounds((int)x, (int)ey, (int)(x + w), (int)(ey + w));
            drawable.draw(canvas);
        }

        imageCity.setImageBitmap(null);
        imageCity.setImageBitmap(bitmap);

    }

}
