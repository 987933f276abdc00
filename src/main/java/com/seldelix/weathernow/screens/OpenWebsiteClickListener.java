package com.seldelix.weathernow.screens;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;

class OpenWebsiteClickListener implements View.OnClickListener {

	final ScreenSettings	screen;

	public OpenWebsiteClickListener(ScreenSettings screen) {
		this.screen = screen;
	}

	public void onClick(View arg0) {
		String url = "http://" + WeatherApp.resources.getString(R.string.settings_header_4_item_3_text_2);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		WeatherApp.getActivity().startActivity(i);
	}
}
