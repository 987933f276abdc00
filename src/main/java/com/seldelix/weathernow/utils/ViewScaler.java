/*
 * Scales layouts and text designed for a 1440-pixel-wide reference screen to the real display, and
 * applies the app's bundled fonts. initScale must run first: it derives the scale factors from
 * WeatherApp.displayMetrics and loads five typefaces. Until it runs, the factors stay at 1 and the
 * typefaces stay null, so setTextStyle keeps the default font. The set*LayoutParams helpers
 * multiply design-pixel sizes and margins by the factors, with 0 meaning "leave unchanged".
 * applyCardLayout and applyListItemLayout apply fixed design values to the city card and to a
 * search list row.
 */
package com.seldelix.weathernow.utils;

import android.graphics.Typeface;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldelix.weathernow.FontWeight;
import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;

public class ViewScaler {

	/**
	 * Horizontal design-to-device factor; for example, a 1080-pixel-wide display gives 1080/1440 =
	 * 0.75.
	 */
	public static float scaleWidth = 1f;
	/**
	 * Set equal to scaleWidth, so vertical sizes also scale by screen width and the design keeps
	 * its proportions.
	 */
	private static float scaleHeight = 1f;
	/**
	 * Multiplier that turns a design-pixel text size into the sp value passed to setTextSize.
	 */
	private static float textScale = 1f;

	private static Typeface romanTypeface = null;
	private static Typeface lightTypeface = null;
	private static Typeface thinTypeface = null;
	private static Typeface xzTypeface = null;
	private static Typeface boldTypeface = null;

	/* Reference screen dimension to design UI */
	private static final int refScreenWidth = 1440;


	public static void initScale()
	{
		// Example: 1080 / 1440 = 0.75, so a 234-pixel card height becomes (int)(234*0.75) = 175.
		scaleWidth = WeatherApp.displayMetrics.widthPixels/(float) refScreenWidth;
		scaleHeight = scaleWidth;

		// setTextSize takes sp, which Android multiplies by scaledDensity; dividing by it here
		// cancels that, so the text ends up at design size times scaleHeight in pixels.
		textScale = scaleHeight/ WeatherApp.displayMetrics.scaledDensity;

		// correct text size for font scale
		float fs = WeatherApp.resources.getConfiguration().fontScale;
		// The result is also divided by the user font scale; for example, fontScale 1.15 makes
		// textScale 1.15 times smaller.
		textScale /= fs;

		// load fonts
		romanTypeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/roman.otf");
		lightTypeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/light.otf");
		thinTypeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/thin.otf");
		xzTypeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/12887.ttf");
		boldTypeface = Typeface.createFromAsset(WeatherApp.assets, "fonts/helveticaneuecyrbold.otf");
	}

	/**
	 * Returns null until initScale has run; a null fontWeight makes the enum switch throw
	 * NullPointerException.
	 */
	public static Typeface getTypeface(FontWeight fontWeight) {
		Typeface tf = null;

		switch (fontWeight) {
			case F_REGULAR:	tf = romanTypeface; break;
			case F_LIGHT: 	tf = lightTypeface; break;
			case F_THIN: 	tf = thinTypeface; break;
			case F_XZ: 		tf = xzTypeface; break;
			case F_BOLD: 	tf = boldTypeface; break;
		}
		return tf;
	}

	/**
	 * tv must be a TextView, or the cast throws. Example: scaleHeight 0.75 and scaledDensity 2.625
	 * (font scale 1) give textScale ≈ 0.2857, so 72 becomes ≈ 20.57 sp, which renders as 54
	 * pixels.
	 */
	public static void setTextStyle(View tv, FontWeight fontWeight, float textSize) {
		Typeface tf = null;

		switch (fontWeight) {
			case F_REGULAR:	tf = romanTypeface; break;
			case F_LIGHT: 	tf = lightTypeface; break;
			case F_THIN: 	tf = thinTypeface; break;
			case F_XZ: 		tf = xzTypeface; break;
			case F_BOLD: 	tf = boldTypeface; break;
		}
		if (tf != null) {
			((TextView) tv).setTypeface(tf);
		}
		// 0 is the "keep current size" sentinel, so a size of zero can never be set here.
		if (textSize != 0) {
			textSize = (textScale * textSize);
			((TextView) tv).setTextSize(textSize);
		}
	}

	/**
	 * v's parent must be a LinearLayout, or the cast throws. Non-zero values, negatives included,
	 * are scaled and truncated; for example, 58*0.75 = 43.5 becomes 43.
	 */
	public static void setLinearLayoutParams(View v, float newWidth, float newHeight,
			float leftMargin, float topMargin, float rightMargin, float bottomMargin) {

		// Mutates the existing params object in place, and setLayoutParams below makes the change
		// take effect.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();

		if (newWidth != 0)
			lp.width = (int) (newWidth * scaleWidth);
		if (newHeight != 0)
			lp.height = (int) (newHeight * scaleHeight);
		if (leftMargin != 0)
			lp.leftMargin = (int) (leftMargin * scaleWidth);
		if (topMargin != 0)
			lp.topMargin = (int) (topMargin * scaleHeight);
		if (rightMargin != 0)
			lp.rightMargin = (int) (rightMargin * scaleWidth);
		if (bottomMargin != 0)
			lp.bottomMargin = (int) (bottomMargin * scaleHeight);

		v.setLayoutParams(lp);
	}

	/**
	 * Follows the same zero-skip and truncation rules, but for views whose parent is a
	 * RelativeLayout.
	 */
	public static void setRelativeLayoutParams(View v, float newWidth, float newHeight,
			float leftMargin, float topMargin, float rightMargin, float bottomMargin) {

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();

		if (newWidth != 0)
			lp.width = (int) (newWidth * scaleWidth);
		if (newHeight != 0)
			lp.height = (int) (newHeight * scaleHeight);
		if (leftMargin != 0)
			lp.leftMargin = (int) (leftMargin * scaleWidth);
		if (topMargin != 0)
			lp.topMargin = (int) (topMargin * scaleHeight);
		if (rightMargin != 0)
			lp.rightMargin = (int) (rightMargin * scaleWidth);
		if (bottomMargin != 0)
			lp.bottomMargin = (int) (bottomMargin * scaleHeight);

		v.setLayoutParams(lp);
	}

	/**
	 * The card must sit in a LinearLayout; its parts are looked up by id and sized in design
	 * pixels.
	 */
	public static void applyCardLayout (View card) {
		LinearLayout.LayoutParams cardParams = (LinearLayout.LayoutParams) card.getLayoutParams();
		cardParams.height = (int) (234f * scaleHeight);
		card.setLayoutParams(cardParams);

		View view;

		view = card.findViewById(R.id.rlWeatherImage);
		setLinearLayoutParams(view, 234f, 134f, 30f, 0, 0, 0);

		view = card.findViewById(R.id.rlWeatherText);
		View flagImage = view.findViewById(R.id.all_table_flag_image);
		setRelativeLayoutParams(flagImage, 58f, 58f, 42f, 0, 0, 48f);
		View cityView = view.findViewById(R.id.all_table_city);
		// Width 0 keeps the width from the XML; only height and top margin change.
		setRelativeLayoutParams(cityView, 0, 120f, 0, 16f, 0, 0);
		setTextStyle(cityView, FontWeight.F_REGULAR, 72f);
		View countryView = view.findViewById(R.id.all_table_country);
		// The top margin comes from an integer resource, so it can differ by resource qualifier; a
		// value of 0 leaves the XML margin in place.
		setRelativeLayoutParams(countryView, 0, 70f, 20f, WeatherApp.resources.getInteger(R.integer.dim_citylist_country_top_margin), 0, 0);
		setTextStyle(countryView, FontWeight.F_LIGHT, 48);

		view = card.findViewById(R.id.rlWeatherTemp);
		setLinearLayoutParams(view, 0, 234f, 0, 0, 36f, 0);

		View mainNum = view.findViewById(R.id.all_table_temperature);
		setRelativeLayoutParams(mainNum, 220f, 0, 0, 0, 10f, 0);
		setTextStyle(mainNum,  FontWeight.F_LIGHT, 140f);
		View gradNum = view.findViewById(R.id.all_table_temperature_g);
		setRelativeLayoutParams(gradNum, 20f, 0, 0, 54f, 0, 0);
		setTextStyle(gradNum, FontWeight.F_THIN, 60f);
	}

	/**
	 * The row's params are AbsListView.LayoutParams, so the row must be a child of a list view.
	 */
	public static void applyListItemLayout (View listItem) {
		AbsListView.LayoutParams lip = (AbsListView.LayoutParams)listItem.getLayoutParams();
		lip.height = (int)(234f * scaleHeight);
		listItem.setLayoutParams(lip);

		View view;
		view = listItem.findViewById(R.id.search_table_item_city);
		setLinearLayoutParams(view, 0, 110f, 36f, 12f, 0, 0f);
		setTextStyle(view, FontWeight.F_REGULAR, 72f);
		view = listItem.findViewById(R.id.search_table_item_country);
		setLinearLayoutParams(view, 0, 60f, 36f, 0f, 0, 0f);
		setTextStyle(view, FontWeight.F_LIGHT, 48f);
		view = listItem.findViewById(R.id.search_table_item_state);
		// The negative margin is applied because it is non-zero, pulling the state line up:
		// (int)(-24*0.75) = -18.
		setLinearLayoutParams(view, 0, 60f, 36f, -24f, 0, 0f);
		setTextStyle(view, FontWeight.F_LIGHT, 48f);
		view = listItem.findViewById(R.id.search_table_item_distance);
		// The distance text is only restyled; its layout params are left alone.
		setTextStyle(view, FontWeight.F_LIGHT, 72f);

		view = listItem.findViewById(R.id.search_table_item_button_add);
		setRelativeLayoutParams(view, 160f, 160f, 0, 0, 0f, 0f);
	}
}
