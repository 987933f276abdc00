package com.seldelix.weathernow.livewallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.seldelix.weathernow.R;

public class WallpaperSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {


	/**
	 * SharedPreferences are generated using this convenience method.
	 */
	static SharedPreferences defaultPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * When the view appears, register it as a listener for preference changes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This is paired with the unregister in onPause, so the listener is only active while the
		// activity is in front.
		defaultPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * When the view disappears, unregister it as a listener for preference
	 * changes.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		defaultPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Walks a preference tree and updates the summary of every leaf.
	 */
	private void updateSummaries(Preference preference) {
		// Groups are recursed into and only leaves get a summary, so a category never shows a
		// value.
		if (preference instanceof PreferenceGroup) {
			PreferenceGroup preferenceGroup = (PreferenceGroup) preference;
			for (int i = 0; i < preferenceGroup.getPreferenceCount(); ++i) {
				updateSummaries(preferenceGroup.getPreference(i));
			}
		} else {
			updateSummary(preference);
		}
	}
	

	/**
	 * Shows the current value of one preference as its summary; password
	 * fields are masked.
	 */
	private void updateSummary(Preference preference) {
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			preference.setSummary(listPreference.getEntry());
		}
		if (preference instanceof EditTextPreference) {
			EditTextPreference editTextPreference = (EditTextPreference) preference;
			// The mask is chosen by the title text, ignoring case, and not by key or input type.
			if (preference.getTitle().toString().toLowerCase().contains("password")) {
				preference.setSummary("******");
			} else {
				preference.setSummary(editTextPreference.getText());
			}
		}
		if (preference instanceof MultiSelectListPreference) {
			MultiSelectListPreference multiSelectListPreference = (MultiSelectListPreference) preference;
			preference.setSummary(multiSelectListPreference.getValues().toString());
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// The summary is refreshed first, before the value is copied into the other settings
		// store.
		updateSummary(findPreference(key));
		if (key.equalsIgnoreCase("atmos")) {
			// "atmos" is a boolean preference stored there as 1 or 0. A missing value counts as
			// enabled.
			int atmos = sharedPreferences.getBoolean(key, true) ? 1 : 0;
			com.seldelix.weathernow.prefs.WallpaperSettings.setAtmos(this, atmos);
		} else if (!(findPreference(key) instanceof MultiSelectListPreference)) {
			// The other keys, bar multi-select ones (string sets), are string preferences. speedX,
			// speedY and quality must hold integer text for parseInt. Keys are matched ignoring case.
			String stValue = sharedPreferences.getString(key, null);
			if (key.equalsIgnoreCase("speedX")) {
				com.seldelix.weathernow.prefs.WallpaperSettings.setSpeedX(this, Integer.parseInt(stValue));
			}
			if (key.equalsIgnoreCase("speedY")) {
				com.seldelix.weathernow.prefs.WallpaperSettings.setSpeedY(this, Integer.parseInt(stValue));
			}
			if (key.equalsIgnoreCase("quality")) {
				com.seldelix.weathernow.prefs.WallpaperSettings.setQuality(this, Integer.parseInt(stValue));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper);
		addPreferencesFromResource(R.xml.wallpaper_preferences);
		// This runs once after inflation, so summaries show the stored values before any change
		// arrives.
		updateSummaries(getPreferenceScreen());
	}
}
