/*
 * Draws a texture passed in by the caller on a quad with corners at ±1, using the simple2d shaders
 * and leaving blend and cull state unchanged. init builds the program and the vertex,
 * texture-coordinate and index buffers. draw overwrites the texture coordinates so they span
 * 0..texScale, then draws.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class FullscreenQuad extends ShaderRenderer {

    int textureLoc;
    FloatBuffer quadVertexBuffer;
    FloatBuffer quadTexCoordBuffer;
    ShortBuffer quadIndexBuffer;

    @Override
    public void release() {
        super.release();

        if( quadVertexBuffer != null ) {
            quadVertexBuffer.clear();
            quadVertexBuffer = null;
        }
        if( quadTexCoordBuffer != null ) {
            quadTexCoordBuffer.clear();
            quadTexCoordBuffer = null;
        }
        if( quadIndexBuffer != null ) {
            quadIndexBuffer.clear();
            quadIndexBuffer = null;
        }
    }


    public void init() {

        initProgram( R.raw.simple2d_vrt, R.raw.simple2d_frg,
                new String[]{ "a_position", "a_texCoord" } );

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");
        textureLoc = GLES20.glGetUniformLocation(program, "Tex");

        // Corners at ±1 in the order bottom-left, top-left, top-right, bottom-right, matching the
        // order of unitTexCoords.
        float[] unitVertices = { -1f, -1f,
                -1f, 1f,
                1f, 1f,
                1f, -1f };

        float[] unitTexCoords = { 0f, 0f,
                0f, 1f,
                1f, 1f,
                1f, 0f };
        short[] triangles = { 0, 1, 2,
                0, 3, 2 };

        quadVertexBuffer = ByteBuffer.allocateDirect(unitVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadVertexBuffer.put(unitVertices).position(0);
        quadTexCoordBuffer = ByteBuffer.allocateDirect(unitTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quadTexCoordBuffer.put(unitTexCoords).position(0);
        quadIndexBuffer = ByteBuffer.allocateDirect(triangles.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        quadIndexBuffer.put(triangles).position(0);

    }

    public void draw(int texId, float texScale)
    {
        if( program != -1 ) {
            GLES20.glUseProgram(program);

            // Texture coordinates run from 0 to texScale at each corner; with texScale 0.5, only
            // the quarter of the texture nearest (0,0) is shown.
            float[] texCoords = new float[]{
                    0.0f, 0.0f, 0.f, texScale, texScale, texScale, texScale, 0.f
            };
            // The put starts at position 0, where the rewind after the previous put left it, so
            // the 8 values replace the old ones.
            quadTexCoordBuffer.put(texCoords).position(0);

            quadVertexBuffer.position(0);
            quadTexCoordBuffer.position(0);
            quadIndexBuffer.position(0);

            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, quadVertexBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, quadTexCoordBuffer);

            GLES20.glEnableVertexAttribArray(positionLoc);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);

            GLES20.glUniform1i(textureLoc, 0);

            // 6 indices draw both triangles of the quad.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);
        }
    }

}
