/*
 * Runs a GLSurfaceView inside a live wallpaper engine. onCreate builds the view, which draws to
 * the engine's own surface holder. Once a renderer is set through RendererHost, the view is paused
 * or resumed as the wallpaper's visibility changes, and onDestroy stops it. setGlVersion must come
 * before setRenderer.
 */
package com.seldelix.weathernow.livewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

public class GlEngine extends android.service.wallpaper.WallpaperService.Engine implements RendererHost {
	final GlWallpaperService service;
	private EngineSurfaceView surfaceView;
	/**
	 * Stays false if no renderer is ever set; without a renderer there is no GL thread to pause or
	 * resume.
	 */
	private boolean rendererSet;

	public GlEngine(GlWallpaperService service) {
		// Qualified superclass constructor call, needed because Engine is an inner class of
		// WallpaperService.
		service.super();
		this.service = service;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
		super.onCreate(surfaceHolder);
		surfaceView = new EngineSurfaceView(this, service);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		if (rendererSet) {
			if (visible) {
				surfaceView.onResume();
			} else {
				surfaceView.onPause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		surfaceView.detachFromWindow();
	}

	// RendererHost
	public void setRenderer(GLSurfaceView.Renderer renderer) {
		surfaceView.setRenderer(renderer);
		rendererSet = true;
	}

	// RendererHost
	public void setGlVersion(int version) {
		surfaceView.setEGLContextClientVersion(version);
	}

	/**
	 * Inner class, so the enclosing engine is known already while GLSurfaceView's constructor
	 * calls getHolder.
	 */
	class EngineSurfaceView extends GLSurfaceView {
		final GlEngine engine;

		EngineSurfaceView(GlEngine engine, Context context) {
			super(context);
			this.engine = engine;
		}

		@Override
		public SurfaceHolder getHolder() {
			// Points the view at the wallpaper's surface instead of a window-owned one.
			return GlEngine.this.getSurfaceHolder();
		}

		public void detachFromWindow() {
			// The view is never attached to a window, so this is called directly to stop its GL
			// thread.
			super.onDetachedFromWindow();
		}
	}
}
