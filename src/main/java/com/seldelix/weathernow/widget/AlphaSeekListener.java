/*
 * Seek bar listener for the configuration screen's background alpha: each progress change, from
 * the user or from code, is stored in the shared static alpha and the preview image is replaced by
 * a fresh render.
 */
package com.seldelix.weathernow.widget;

import android.widget.ImageView;
import android.widget.SeekBar;

class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
    final WidgetConfigActivity owner;
    final ImageView previewView;

    AlphaSeekListener(WidgetConfigActivity owner, ImageView previewView) {
        this.owner = owner;
        this.previewView = previewView;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        WidgetConfigActivity.mAlphaVal = progress;
        previewView.setImageBitmap(owner.renderPreview());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)  {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
