/*
 * Renders a textured, lit sphere of radius 0.804 and picks the day-map resolution from the GL
 * maximum texture size. init builds the program, reads its slots, generates sphere positions,
 * normals, texture coordinates and indices, and then loads one of three raw textures. Before draw,
 * the caller sets rotationMatrix, mvpMatrix, the light position and scale through the base-class
 * setters. draw passes these as uniforms, together with a light vector already rotated on the CPU,
 * and then restores blend, cull and attribute state.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES10;
import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class EarthFromSpace extends ShaderRenderer {

    int earthDayTexture;
    int rotatedLightLoc;
    int earthDayLoc;

    /**
     * Slot of u_mvpMatrix. It is kept apart from the base mvpMatrixLoc, which this class leaves
     * unset.
     */
    int mvpUniformLoc;

    @Override
    public void release() {
        super.release();
        GlUtils.deleteTexture( earthDayTexture);
        earthDayTexture = -1;
    }

    public void init() {

        initProgram( R.raw.groundfromspace_vrt, R.raw.groundfromspace_frg,
                new String[]{ "a_position", "a_normal", "a_texCoord" } );

        normalLoc = GLES20.glGetAttribLocation(program, "a_normal");
        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");

        mvpUniformLoc =  GLES20.glGetUniformLocation(program, "u_mvpMatrix");

        rotationMatrixLoc = GLES20.glGetUniformLocation(program, "RotationMatrix");
        lightPositionLoc = GLES20.glGetUniformLocation(program, "LightPosition");
        rotatedLightLoc = GLES20.glGetUniformLocation(program, "RotatedLightPosition");
        cameraHeightLoc = GLES20.glGetUniformLocation(program, "CameraHeight");
        earthDayLoc = GLES20.glGetUniformLocation(program, "EarthDay");

        // With these flags, createSphere fills the list in the order position, normal, texture
        // coordinate, index. duplicate gives each field its own position and limit over the same
        // data, and the list is emptied once the fields hold them.
        buffers.clear();
        indexCount = GlUtils.createSphere( 44, 0.804f, true, true, true, true, buffers);
        vertexBuffer = ((FloatBuffer)buffers.get(0)).duplicate();
        normalBuffer = ((FloatBuffer)buffers.get(1)).duplicate();
        texCoordBuffer = ((FloatBuffer)buffers.get(2)).duplicate();
        indexBuffer = ((ShortBuffer)buffers.get(3)).duplicate();
        buffers.clear();

        // One-element array that glGetIntegerv writes its result into.
        int maxTextureSize[] = { 0 };
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // 2048 picks the 2k map and 512 or 1024 the 1k map; every other reported size falls to the
        // 4k map.
        switch (maxTextureSize[0]) {
            case 2048:
                earthDayTexture = GlUtils.loadRawTexture( R.raw.texture_earthmap2k5);
                break;
            case 512:
            case 1024:
                earthDayTexture = GlUtils.loadRawTexture(R.raw.texture_earthmap1k5);
                break;
            default:
                earthDayTexture = GlUtils.loadRawTexture(R.raw.texture_earthmap4k5);
                break;
        }

    }


    public void draw()
    {
        if( program != -1 ) {
            // Culling back faces hides the far hemisphere of the sphere.
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            GLES20.glUseProgram(program);

            GLES20.glEnableVertexAttribArray(normalLoc);
            GLES20.glEnableVertexAttribArray(positionLoc);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            // Every buffer is rewound because GL reads client arrays and matrix uniforms from the
            // current position.
            normalBuffer.position(0);
            vertexBuffer.position(0);
            texCoordBuffer.position(0);
            rotationMatrix.position(0);
            mvpMatrix.position(0);
            indexBuffer.position(0);

            GLES20.glVertexAttribPointer(normalLoc, 3, GLES20.GL_FLOAT, false,
                    0, normalBuffer);
            GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false,
                    0, vertexBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, earthDayTexture);

            // The return value is dropped; the call only takes a pending error flag off the GL
            // error state.
            GLES20.glGetError();

            GLES20.glUniform1i(earthDayLoc, 0);
            GLES20.glUniformMatrix4fv(rotationMatrixLoc, 1, false, rotationMatrix);
            GLES20.glUniform3f(lightPositionLoc, lightX, lightY, lightZ);
            // Scale 1 gives a camera height of 2 and scale 0 gives 6, a drop of 4 per unit of
            // scale.
            float cameraHeight = 6.0f - (scale * 4.0f);
            GLES20.glUniform1f(cameraHeightLoc, cameraHeight);

            // Multiplies the light by the upper-left 3x3 of rotationMatrix read column-major, the
            // layout glUniformMatrix4fv expects with transpose false; the translation column is
            // ignored. array() works because initProgram made the buffer heap-backed.
            float rotatedLight[] = new float[3];
            float[] rotationMatrixArray = rotationMatrix.array();
            rotatedLight[0] = (lightX * rotationMatrixArray[0]) + (lightY * rotationMatrixArray[4]) +
                    (lightZ * rotationMatrixArray[8]);
            rotatedLight[1] = lightX * rotationMatrixArray[1] + lightY * rotationMatrixArray[5] +
                    lightZ * rotationMatrixArray[9];
            rotatedLight[2] = (lightX * rotationMatrixArray[2]) + (lightY * rotationMatrixArray[6]) +
                    (lightZ * rotationMatrixArray[10]);
            GLES20.glUniform3f(rotatedLightLoc, rotatedLight[0], rotatedLight[1], rotatedLight[2]);

            GLES20.glUniformMatrix4fv(mvpUniformLoc, 1, false, mvpMatrix);

            // indexCount comes from createSphere in init.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisable(GLES20.GL_CULL_FACE);
            GLES20.glDisableVertexAttribArray(normalLoc);
            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);
        }
    }

}
