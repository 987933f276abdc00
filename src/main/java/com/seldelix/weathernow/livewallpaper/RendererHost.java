/*
 * Receives GL setup for an engine: the client version, then the renderer.
 */
package com.seldelix.weathernow.livewallpaper;

import android.opengl.GLSurfaceView;

interface RendererHost {

	void setRenderer(GLSurfaceView.Renderer renderer);

	void setGlVersion(int version);
}
