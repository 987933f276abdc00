package com.seldelix.weathernow.render;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class SkyGLSurfaceView extends GLSurfaceView {

    SkyRenderer renderer = null;

    public SkyGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * The client version must be set before setRenderer, which GLSurfaceView accepts only once per
     * view.
     */
    public void startRendering() {
        // Create an OpenGL ES 2.0 context

        setEGLContextClientVersion(2);

        // Set the Renderer for drawing on the GLSurfaceView
        renderer = new SkyRenderer();
        setRenderer(renderer);
    }

    public void stopRendering() {
        renderer.setEnabled(false);
        renderer = null;
    }

}
