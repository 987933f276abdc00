/*
 * Seek-bar listener for the map layer's opacity: each progress value is saved through
 * UnitFormatter and echoed as a percentage in the settings screen's label.
 */
package com.seldelix.weathernow.screens;

import android.widget.SeekBar;

import com.seldelix.weathernow.gamedata.UnitFormatter;

class MapAlphaSeekListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * The owning settings screen; onProgressChanged uses only its mapAlphaValue label.
	 */
	final ScreenSettings	screen;

	public MapAlphaSeekListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onStopTrackingTouch(SeekBar seekBar) {}

	public void onStartTrackingTouch(SeekBar seekBar) {}

	/**
	 * Runs for every change, including programmatic ones, because fromUser is ignored. For
	 * example, 40 is saved and shown as "40%".
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		UnitFormatter.saveLayerAlpha(progress);
		screen.mapAlphaValue.setText(progress + "%");
	}
}
