package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Black sphere just inside the globe: the blackhole program and its mesh, with no draw of its own.
 */
public class BlackHole extends ShaderRenderer {


    public void init() {

        initProgram( R.raw.blackhole_vrt, R.raw.blackhole_frg,
                new String[]{ "a_Position"} );

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");


        mvpMatrixLoc = GLES20.glGetUniformLocation( program, "mvpMatrix");


        // The list is cleared before and after so this sphere's positions and indices are the only
        // entries, at indices 0 and 1.
        buffers.clear();
        indexCount = GlUtils.createSphere( 44, 0.77f, true, false, false, true, buffers);
        vertexBuffer = ((FloatBuffer)buffers.get(0)).duplicate();
        indexBuffer = ((ShortBuffer)buffers.get(1)).duplicate();
        buffers.clear();
    }

}
