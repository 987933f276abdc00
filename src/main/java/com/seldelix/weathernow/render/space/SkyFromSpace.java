/*
 * Draws a radius-0.9 sphere around the globe with the skyfromspace shaders. They receive the light
 * position, the camera height, and separate projection, modelview and rotation matrices instead of
 * one combined matrix. init builds the program and a 300-segment sphere of positions and indices.
 * draw needs setMatrices, setLightPosition and setScale called beforehand.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SkyFromSpace extends ShaderRenderer {

    public void init() {

        initProgram(R.raw.skyfromspace_n_vrt, R.raw.skyfromspace_n_frg, new String[]{"a_position"});

        buffers.clear();
        // With these flags, only positions and indices come back, at list indices 0 and 1.
        indexCount = GlUtils.createSphere( 300, 0.9f, true, false, false, true, buffers);

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        lightPositionLoc = GLES20.glGetUniformLocation(program, "LightPosition");
        cameraHeightLoc = GLES20.glGetUniformLocation(program, "CameraHeight");
        projectionLoc = GLES20.glGetUniformLocation(program, "Projection");
        modelviewLoc = GLES20.glGetUniformLocation(program, "Modelview");
        rotationMatrixLoc = GLES20.glGetUniformLocation(program, "RotationMatrix");

        vertexBuffer = ((FloatBuffer)buffers.get(0)).duplicate();
        indexBuffer = ((ShortBuffer)buffers.get(1)).duplicate();
        buffers.clear();
    }

    public void draw()
    {
        if( program != -1 ) {

            GLES20.glEnable(GLES20.GL_CULL_FACE);
            // Culling front faces leaves only the far, inward-facing half of the shell to be
            // drawn.
            GLES20.glCullFace(GLES20.GL_FRONT);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glUseProgram(program);

            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer.position(0));
            GLES20.glEnableVertexAttribArray(positionLoc);

            GLES20.glUniform3f(lightPositionLoc, lightX, lightY, lightZ);

            // Same height formula as the earth renderer: 6 minus 4 times scale.
            float cameraHeight = 6.0f - (scale * 4.0f);
            GLES20.glUniform1f(cameraHeightLoc, cameraHeight);
            // Rewound because setMatrices leaves each matrix at position 16.
            projectionMatrix.position(0);
            modelviewMatrix.position(0);
            rotationMatrix.position(0);
            GLES20.glUniformMatrix4fv(projectionLoc, 1, false, projectionMatrix);
            GLES20.glUniformMatrix4fv(modelviewLoc, 1, false, modelviewMatrix);
            GLES20.glUniformMatrix4fv(rotationMatrixLoc, 1, false, rotationMatrix);

            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisableVertexAttribArray(positionLoc);
        }

    }
}
