/*
 * Displays the app's modal dialogs: one shared, indeterminate progress dialog and Ok-only message
 * dialogs, one variant of which can add an update button. Each public OnMainThread method checks
 * whether it is running on the main looper. If so, it calls the package-private worker directly;
 * if not, it posts a Runnable task that calls the same worker later on the main thread. The static
 * progressDialog field is the only shared state: showProgress creates it only when it is null, and
 * dismissProgress cancels and clears it. The canned helpers at the end read their text from
 * WeatherApp.resources and target WeatherApp.getActivity().
 */
package com.seldelix.weathernow.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;

import android.app.ProgressDialog;
import ada.log.Logger;

/**
 * Shows progress and message dialogs.
 * Methods ending with "OnMainThread" may be called from any thread.
 */

public class Alerts {

	/**
	 * Non-null from the moment showProgress creates a dialog until dismissProgress clears it, so
	 * only one progress dialog exists at a time.
	 */
	private static ProgressDialog progressDialog = null;

	/**
	 * Uses the Holo light theme below API 23 (M) and the Material light alert theme from 23 on;
	 * every dialog here uses this theme.
	 */
	public static int getDialogTheme() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return AlertDialog.THEME_HOLO_LIGHT;
		} else {
			return android.R.style.Theme_Material_Light_Dialog_Alert;
		}
	}

	/**
	 * Non-cancellable progress dialog
	 */
	static void showProgress (String title, String msg, Activity activity) {
		int theme = getDialogTheme();
		// If a dialog already exists the call is ignored, new title and message included, so the
		// first text stays until dismissProgress.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity, theme);
			progressDialog.setTitle(title);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(true);
			// Neither back nor an outside touch closes it; only dismissProgress does.
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public static void showProgressOnMainThread (String title, String msg, Activity activity) {
		// On a thread without a looper, myLooper() returns null, equals is false, and the work is
		// posted.
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			// UI Thread
			showProgress(title, msg, activity);
		} else {
			// Worker Thread
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// The dialog appears asynchronously, after this method has already returned.
			mainHandler.post(new ShowProgressTask(title, msg, activity));
		}
	}

	static void dismissProgress () {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
		// Reset even when nothing was showing, so the next showProgress always builds a fresh
		// dialog.
		progressDialog = null;
	}

	public static void dismissProgressOnMainThread () {
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			dismissProgress();
		} else {
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// A posted dismissal is queued behind any show task already posted, so the two run in
			// the order they were requested.
			mainHandler.post(new HideProgressTask());
		}
	}

	static void showMessage (String title, String message, Activity activity) {
		int theme = getDialogTheme();
		// With no activity the text only reaches the log; the canned helpers below pass
		// WeatherApp.getActivity(), which may be null.
		if (activity == null) {
			Logger.log("Allert show (activity = null) -- " + title + " / " + message);
		} else {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, theme);
			// Because the dialog is not cancellable, the Ok button in the negative slot is its
			// only way out.
			alertBuilder
				.setCancelable(false)
				.setNegativeButton("Ok", new OkButtonListener());

			alertBuilder.setTitle(title);
			alertBuilder.setMessage(message);
			alertBuilder.create().show();
		}
	}

	static void showMessageWithUpdate (String title, String message, Activity activity) {
		int theme = getDialogTheme();
		if (activity == null) {
			Logger.log("Allert show (activity = null) -- " + title + " / " + message);
		} else {
			StoreType store = StoreType.NONE;
			try {
				// Store detection uses the app's current activity, not the passed one. Any failure
				// leaves NONE, which only hides the update button.
				store = WeatherUtils.detectStore(WeatherApp.getActivity());
			} catch (Exception e) {
			}
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, theme);
			alertBuilder
				.setCancelable(false)
				.setNegativeButton("Ok", new OkDialogListener());
			// The update button, which opens the store page, appears only when a store was
			// detected.
			if (store != StoreType.NONE) {
				String button = activity.getString(R.string.alerty_button);
				alertBuilder.setPositiveButton(button, new OpenStoreListener());
			}
			alertBuilder.setTitle(title);
			alertBuilder.setMessage(message);
			alertBuilder.create().show();
		}
	}

	public static void showMessageOnMainThread (String title, String message, Activity activity) {
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			// UI Thread
			showMessage(title, message, activity);
		} else {
			// Worker Thread
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new ShowMessageTask(title, message, activity));
		}
	}

	public static void showMessageWithUpdateOnMainThread (Activity activity, String title,
														 String message)
	{
		if (Looper.getMainLooper().equals(Looper.myLooper())) {
			// UI Thread
			showMessageWithUpdate(title, message, activity);
		} else {
			// Worker thread
			Handler mainHandler = new Handler(Looper.getMainLooper());
			// Note the argument order: activity comes first here but last in
			// showMessageWithUpdate.
			mainHandler.post(new ShowUpdateMessageTask(title, message, activity));
		}
	}

	public static void showConnectionError () {
		// Passes no title, so only the message text is shown.
		showMessageOnMainThread (null,
			WeatherApp.resources.getString(R.string.key_alert_connection_error_text),
			WeatherApp.getActivity());
	}

	public static void showCityExists () {
		showMessageOnMainThread (null,
				WeatherApp.resources.getString(R.string.key_alert_city_exists_text),
				WeatherApp.getActivity());
	}

	public static void showCityLimit () {
		// The limit is a literal 10 placed between two string resources, giving "<text> 10
		// <text_2>".
		showMessageOnMainThread (null,
				WeatherApp.resources.getString(R.string.key_alert_city_limit_text) +
						" 10 " +
					WeatherApp.resources.getString(R.string.key_alert_city_limit_text_2),
				WeatherApp.getActivity());
	}

	public static void showCityNotFound () {
		showMessageOnMainThread (null,
				WeatherApp.resources.getString(R.string.key_alert_city_no_text),
				WeatherApp.getActivity());
	}

}
