/*
 * Base wallpaper service that leaves building the GL renderer to subclasses.
 */
package com.seldelix.weathernow.livewallpaper;

public abstract class GlWallpaperService extends android.service.wallpaper.WallpaperService {

	abstract android.opengl.GLSurfaceView.Renderer createRenderer();
}
