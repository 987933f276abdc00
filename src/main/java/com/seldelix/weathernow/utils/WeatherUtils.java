/*
 * Static helpers for the single activity that WeatherApp.getActivity returns. They cover store
 * detection and store links, screen measures, storage paths, locale checks and region naming,
 * drawable and icon lookup, bitmap rounding, and temperature coloring. Store handling flows from
 * detectStore, which reads the installer package, into openStorePage and showStoreVersion. Several
 * helpers catch every exception and return 0, null or nothing, so a failure shows up only as a
 * missing value.
 */
package com.seldelix.weathernow.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ada.log.Logger;

import com.seldelix.weathernow.AppConstants;
import com.seldelix.weathernow.RootActivity;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.gamedata.UnitFormatter;
import com.seldelix.weathernow.prefs.SettingsStore;
import com.seldelix.weathernow.scaling.ScreenScaler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class WeatherUtils {

	/**
	 * Null sentinel. The url != NO_VALUE test is a plain reference check against null.
	 */
	static final String NO_VALUE = null;
	
	/**
	 * A link is opened only when the detected store's own app is installed; getPackageInfo throws
	 * for a missing package and leaves url null. A NONE store, or any failure, does nothing.
	 */
	public static void openStorePage(Context context) {
		StoreType store = StoreType.NONE;
		try {
			store = WeatherUtils.detectStore(context);
		} catch (Exception e) {
			return;
		}
		String url = NO_VALUE;
		if (store == StoreType.SAMSUNG) {
			try {
				context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
				url = "samsungapps://ProductDetail/com.weathernowapp.weathernow";
			} catch (Exception e) {
				
			}
		}
		if (store == StoreType.AMAZON) {
			try {
				context.getPackageManager().getPackageInfo("com.amazon.venezia", 0);
				url = "amzn://apps/android?p=com.weathernowapp.weathernow";
			} catch (Exception e) {
				
			}
		}
		if (store == StoreType.GOOGLE_PLAY) {
			try {
				context.getPackageManager().getPackageInfo("com.android.vending", 0);
				url = "market://details?id=com.weathernowapp.weathernow";
			} catch (Exception e) {
				
			}
		}
		if (url != NO_VALUE) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// NEW_TASK is needed because context may not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
	
	public static void showStoreVersion(Context context) {
		StoreType store = detectStore(context);
		String version = NO_VALUE;
		switch (store) {
		case GOOGLE_PLAY: version = "GooglePlay version"; break;
		case NONE: version = "Developer version"; break;
		case AMAZON: version = "Amazon version"; break;
		case SAMSUNG: version = "Samsung version"; break;
		}
		Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A null or empty installer, an unrecognised installer, or any Throwable from the package
	 * manager all map to NONE.
	 */
	public static StoreType detectStore(Context context) {
		try {
			final String installerPackageName = context.getPackageManager().getInstallerPackageName(
					context.getPackageName());
			if (TextUtils.isEmpty(installerPackageName)) {
				return StoreType.NONE;
			} else if (installerPackageName.equalsIgnoreCase("com.android.vending")) {
				return StoreType.GOOGLE_PLAY;
			} else if (installerPackageName.equalsIgnoreCase("com.amazon.venezia")) {
				return StoreType.AMAZON;
			} else if (installerPackageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
				return StoreType.SAMSUNG;
			}
		} catch (Throwable th) {
		}
		return StoreType.NONE;
	}	
	
	/**
	 * Returns the distance between the visible frame's top and the content view's top. For
	 * example, tops of 63 and 0 give 63. Any failure, such as no current activity, returns 0.
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Rect rect = new Rect();
			Window window = WeatherApp.getActivity().getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarTop = rect.top;
			int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
			statusBarHeight = Math.abs(contentViewTop - statusBarTop);
		} catch (Exception e) {}
		return statusBarHeight;
	}
	
	/**
	 * True when at least one installed activity handles the speech-recognition intent.
	 */
	public static boolean isSpeechRecognitionAvailable() {
		PackageManager pm;
		pm = WeatherApp.getActivity().getPackageManager();
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list.size() == 0) {
			return false;
		}
		return true;
	}
	
	public static void runGarbageCollection() {
		System.gc();
	}
	
	/**
	 * Prefers the app-specific external files directory and falls back to the shared external
	 * storage root. Null is returned after logging when there is no activity or no directory.
	 */
	public static File getSavedPath() {
		Activity activity = WeatherApp.getActivity();
		if ( activity == null) {
			Logger.error("Utils getSavedPath activity = null");
			return null;
		}
		File root = activity.getExternalFilesDir(null);
		if ( root == null) {
			root = Environment.getExternalStorageDirectory();
		}
		if ( root == null) {
			Logger.error("Utils getSavedPath File = null");
		}
		return root;
	}
	
	/**
	 * Only the language is used, so the Locale objects built from it elsewhere carry no country.
	 */
	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}
	
	public static float toRadians(float value) {
		return AppConstants.PI_FLOAT * value / 180f;
	}

	public static double toRadians(double value) {
		return AppConstants.PI_DOUBLE * value / 180.0;
	}

	public static double toDegrees(double value) {
		return 180.0 * value / AppConstants.PI_DOUBLE;
	}

	/**
	 * A letter is upper-cased when it starts the text or follows one of " ,.-;", and lower-cased
	 * otherwise. For example, "NEW-YORK city" becomes "New-York City". Surrounding spaces are
	 * trimmed, and empty input gives "".
	 */
	public static String toTitleCase(String input) {
		StringBuilder titleCase = new StringBuilder();
		boolean nextTitleCase = true;
		for (int i = 0; i < input.length(); i++) {
			if (nextTitleCase) {
				titleCase.append(Character.toUpperCase(input.charAt(i)));
			} else {
				titleCase.append(Character.toLowerCase(input.charAt(i)));
			}
			// a new word starts after a space or punctuation separator
			nextTitleCase = " ,.-;".indexOf(input.charAt(i)) >= 0;
		}
		
		return titleCase.toString().trim();
	}
	
	/**
	 * Region naming below only applies when the default language is "ru".
	 */
	public static boolean isRussianLocale() {
		Locale current = Locale.getDefault();
		return current.getLanguage().equalsIgnoreCase("ru");
	}

	/**
	 * Parameters are (city, region), the reverse of getRussianRegionName. For the matching region
	 * or city, setting 0 gives "RU" and 1 gives "UA". Every other case returns null.
	 */
	public static String getRussianRegionCode(final String city, final String region) {
		String code = NO_VALUE;
		if (isRussianLocale()) {
			if (region.equalsIgnoreCase("Автономная Республика Крым") || city.equalsIgnoreCase("Севастополь")) {
				int index = SettingsStore.getCrimea(WeatherApp.getActivity());
				if (index == 0) {
					code = "RU";
				}
				if (index == 1) {
					code = "UA";
				}
			}
		}
		return code;
	}
	
	
	/**
	 * Same choice as getRussianRegionCode, but returns the country name and takes (region, city).
	 */
	public static String getRussianRegionName(final String region, final String city) {
		String name = NO_VALUE;
		if (isRussianLocale()) {
			if (region.equalsIgnoreCase("Автономная Республика Крым") || city.equalsIgnoreCase("Севастополь")) {
				int index = SettingsStore.getCrimea(WeatherApp.getActivity());
				if (index == 0) {
					name = "Россия";
				}
				if (index == 1) {
					name = "Украина";
				}
			}
		}
		return name;
	}	
	
	/**
	 * Measures to the right edge of the glyph bounds, including the left bearing. For example,
	 * left 2 and width 40 give 42.
	 */
	public static int measureTextWidth(String text, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return (bounds.left + bounds.width());
	}
	
    /**
     * Draws an opaque rounded-rectangle mask on a transparent ARGB_8888 copy. SRC_IN then keeps
     * the source pixels only inside the mask, leaving the corners transparent. The input bitmap is
     * left unchanged and the caller receives a new bitmap.
     */
    public static Bitmap roundCorners(Bitmap bitmap, int radius)
    {
    	final String tag = "roundCornered";
        Logger.debug(tag + " w:" + bitmap.getWidth() + ", h:" + bitmap.getHeight() + ", kfc:" + ScreenScaler.scale);

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
        		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
    
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
	public static Drawable getDrawableById(int id) {
		RootActivity activity = WeatherApp.getActivity();
		if (activity == null) {
			return null;
		} else {
			// The theme-taking getDrawable overload exists only from Lollipop on.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				return activity.getResources().getDrawable(id, activity.getApplicationContext().getTheme());
			} else {
				return activity.getResources().getDrawable(id);
			}
		}
	}
	
	/**
	 * Builds the resource name from the lower-cased code, e.g. small with "Xy" gives
	 * "_weather_icon_s_xy". getIdentifier returns 0 when no such drawable exists.
	 */
	public static int getWeatherIconId(String code, boolean small) {
		if (small) {
			return WeatherApp.resources.getIdentifier("_weather_icon_s_" + code.toLowerCase(), "drawable",
	                WeatherApp.packageName);
		} else {
			return WeatherApp.resources.getIdentifier("_weather_icon_" + code.toLowerCase(), "drawable",
	                WeatherApp.packageName);
		}
	}
	
	public static Drawable getFlagDrawable(String code) {
		return getFlagDrawable(code, false);
	}
	
	/**
	 * Loads "flags/s/" or "flags/b/" plus "z_flag_" and the lower-cased code plus ".png" from
	 * assets. A missing asset returns null.
	 */
	public static Drawable getFlagDrawable(String code, boolean small) {
		try {
			String path;
			if (small) {
				path = "flags/s/z_flag_";
			} else {
				path = "flags/b/z_flag_";
			}
			InputStream ims = WeatherApp.assets.open(path + code.toLowerCase() + ".png");
			Drawable flag = Drawable.createFromStream(ims, null);
			ims.close();
			return flag;
		} catch (IOException e) {
			return null;
		}
	}
	
	/**
	 * A null code, or a code with no drawable (id 0), clears the image rather than keeping the
	 * previous icon.
	 */
	public static void setWeatherIcon(ImageView view, String code, boolean small) {
		try {
			int id = code != null ? getWeatherIconId(code, small) : 0;
			if (id > 0) {
				view.setImageResource(id);
			} else {
				view.setImageDrawable(null);
			}
		} catch (Exception e) {}
	}

	public static void setTemperatureText(TextView view, String value, boolean signKey) {
		String text = UnitFormatter.formatTemperature(value, signKey);
		view.setText(text);
		int color = getTemperatureColor(value);
		view.setTextColor(color);
	}
	
	/**
	 * value is read as Fahrenheit and rounded to Celsius. "33" gives 0.56, which rounds to 1
	 * (amber). "32" gives 0 (white). "31" gives -0.56, which rounds to -1 (light blue). A null,
	 * empty or "-" value returns -1, which is opaque white as an ARGB int. Other non-numeric text
	 * makes Float.valueOf throw.
	 */
	public static int getTemperatureColor(String value) {
		int color = -1;
		if (value != null && !value.equalsIgnoreCase("") && !value.equalsIgnoreCase("-")) {
			Float floatValue = Float.valueOf(value);
			int temperatureC = Math.round((floatValue - 32.0f) * 5.0f / 9.0f);
			if (temperatureC > 0) {
				color = Color.rgb(255, 191, 0);
			}
			if (temperatureC < 0) {
				color = Color.rgb(114, 201, 255);
			}
			if (temperatureC == 0) {
				color = Color.rgb(255, 255, 255);
			}
		}
		return color;
	}
	
	public static float dpToPx(Context context, float dp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The cast applies before the division, so the division is in float. For example, 480 dpi
		// / 160 * 10 dp = 30 px.
		return (float) dm.densityDpi / DisplayMetrics.DENSITY_DEFAULT * dp;
	}
	
}
