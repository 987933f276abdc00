/*
 * Reacts to the live wallpaper switch. Turning it on opens the system live wallpaper chooser
 * preset to this app's WallpaperService, with request code 555. Turning it off clears the current
 * wallpaper back to the system default.
 */
package com.seldelix.weathernow.screens;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CompoundButton;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.livewallpaper.WallpaperService;

import java.io.IOException;

class LiveWallpaperToggleListener implements CompoundButton.OnCheckedChangeListener {

	final ScreenSettings screen;

	public LiveWallpaperToggleListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			try {
				Intent intent = new Intent();
				intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(WeatherApp.packageName,
						WallpaperService.class.getCanonicalName()));
				WeatherApp.getActivity().startActivityForResult(intent, 555);
			}
			catch (Exception e) {
				// Any failure to start the chooser unchecks the switch again, found through
				// ScreenSettings.get(); a null screen leaves the switch as it is.
				ScreenSettings screen = ScreenSettings.get();
				if (screen != null) {
					screen.wallpaperSwitch.setChecked(false);
				}
			}
		}
		else {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(WeatherApp.getActivity().getApplicationContext());
			try {
				wallpaperManager.clear();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
