/*
 * Creates a WallpaperEngine for each wallpaper instance. On each engine's onCreate, if the device
 * supports ES 2.0, it sets that version and a new WeatherRenderer.
 */
package com.seldelix.weathernow.livewallpaper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLSurfaceView;

public class WallpaperService extends GlWallpaperService {

	@Override
	GLSurfaceView.Renderer createRenderer() {
		return new WeatherRenderer(this);
	}

	@Override
	public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
		return new WallpaperEngine(this);
	}

	/*
	 * Configures the engine. Nothing is configured if ES 2.0 is not supported.
	 */
	void configureEngine(RendererHost host) {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0; 0x30000
		// (3.0) also passes.
		boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		if (supportsEs2) {
			// Set before the renderer, as GLSurfaceView requires.
			host.setGlVersion(2);
			host.setRenderer(createRenderer());
		}
	}
}
