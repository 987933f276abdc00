package com.seldelix.weathernow.livewallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

class EngineSurfaceView extends GLSurfaceView {
	final GlEngine engine;

	EngineSurfaceView(GlEngine engine, Context context) {
		super(context);
		this.engine = engine;
	}

	@Override
	public SurfaceHolder getHolder() {
		// It draws on the wallpaper engine's surface, because this view is never attached to a
		// window.
		return engine.getSurfaceHolder();
	}

	public void detachFromWindow() {
		// This exposes the protected teardown so the engine can stop the GL thread when it is
		// destroyed.
		super.onDetachedFromWindow();
	}
}
