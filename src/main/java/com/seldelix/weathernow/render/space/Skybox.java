/*
 * Draws a radius-1 sphere textured from a cube map and placed by the single MVP matrix given
 * through setMvpMatrix. init loads the cube map and then builds the program and the sphere. draw
 * binds the cube map to unit 0 and leaves blend and cull state untouched.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Skybox extends ShaderRenderer {

    int textureIdLoc;
    int skyboxTexture;


    @Override
    public void release() {
        super.release();
        GlUtils.deleteTexture(skyboxTexture);
        skyboxTexture = -1;
    }


    public void init() {
        skyboxTexture = GlUtils.loadCubeMap( R.raw.texture_skybox );

        initProgram( R.raw.skybox_vrt, R.raw.skybox_frg,
                new String[]{ "a_position"} );

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        mvpMatrixLoc = GLES20.glGetUniformLocation( program, "mvpMatrix");
        textureIdLoc = GLES20.glGetUniformLocation( program, "textureID");

        buffers.clear();
        // Overload without a segment count; positions land at list index 0 and indices at 1.
        indexCount = GlUtils.createSphere( 1.0f, true, false, false, true, buffers);
        vertexBuffer = ((FloatBuffer)buffers.get(0)).duplicate();
        indexBuffer = ((ShortBuffer)buffers.get(1)).duplicate();
        buffers.clear();
    }


    public void draw()
    {
        if( program != -1 ) {
            GLES20.glUseProgram(program);
            GLES20.glEnableVertexAttribArray(positionLoc);

            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer.position(0));

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bound to the cube-map target rather than 2D, so it is sampled by direction.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, skyboxTexture);
            GLES20.glUniform1i(textureIdLoc, 0);
            // mvpMatrix is passed without a rewind because setMvpMatrix leaves it at position 0.
            GLES20.glUniformMatrix4fv(mvpMatrixLoc, 1, false, mvpMatrix);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
            GLES20.glDisableVertexAttribArray(positionLoc);
        }
    }

}
