/*
 * Engine that asks its owning service to configure it once its GL view exists.
 */
package com.seldelix.weathernow.livewallpaper;

import android.view.SurfaceHolder;

class WallpaperEngine extends GlEngine {

	final WallpaperService wallpaperService;

	WallpaperEngine(WallpaperService wallpaperService) {
		super(wallpaperService);
		this.wallpaperService = wallpaperService;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		// Must run first, since it creates the surface view that configureEngine sets up.
		super.onCreate(surfaceHolder);
		wallpaperService.configureEngine(this);
	}
}
