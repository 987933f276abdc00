/*
 * Draws a sun texture as a square placed where the light position projects after rotation by the
 * current rotation matrix. init builds the program, loads the texture and fills unit-quad buffers.
 * draw recomputes the quad's corners on each call from scale, the aspect ratio, the light position
 * and rotationMatrix, which callers set beforehand through the base-class setters. When the
 * rotated light's z is zero or positive, the quad is placed at (-10,-10) and still drawn.
 */
package com.seldelix.weathernow.render.space;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SunSprite extends ShaderRenderer {

    PointF center;

    int textureLoc;

    int sunTexture;

    FloatBuffer positionBuffer;
    FloatBuffer quadTexCoordBuffer;
    ShortBuffer quadIndexBuffer;

    @Override
    public void release() {
        super.release();

        GlUtils.deleteTexture(sunTexture);
        sunTexture = -1;

        if( positionBuffer != null ) {
            positionBuffer.clear();
            positionBuffer = null;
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

        sunTexture = GlUtils.loadTexture( R.drawable.texture_sun);


        // Unit square corners in the order draw uses for its corners. They are reused as texture
        // coordinates, so the texture maps upright.
        float[] vertices = { 0f, 0f,
                0f, 1f,
                1f, 1f,
                1f, 0f };
        positionBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(vertices).position(0);

        quadTexCoordBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        quadTexCoordBuffer.put(vertices).position(0);

        short[] triangles = { 0, 1, 2,
                0, 3, 2 };
        quadIndexBuffer = ByteBuffer.allocateDirect(triangles.length * 2).order(
                ByteOrder.nativeOrder()).asShortBuffer();
        quadIndexBuffer.put(triangles).position(0);

    }

    public void draw( float ratio )
    {
        if( program != -1 ) {
            GLES20.glUseProgram(program);

            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // The quad is scale units wide, and its height is scale times ratio.
            float semiWidth = scale / 2f;
            float semiHeight = (scale / 2f) * ratio;

            // These stay at -10 unless the rotated light's z is negative.
            float centerX = -10.0f;
            float centerY = -10.0f;

            float sunPos[] = new float[4];
            sunPos[0] = lightX;
            sunPos[1] = lightY;
            sunPos[2] = lightZ;

            float rLightPos[] = new float[4];

            // Applies the upper-left 3x3 of rotationMatrix column-major, as the earth renderer
            // does; array() relies on the heap buffer from initProgram.
            float[] rotationMatrixArray = rotationMatrix.array();
            rLightPos[0] = (sunPos[0] * rotationMatrixArray[0]) + (sunPos[1] * rotationMatrixArray[4]) +
                    (sunPos[2] * rotationMatrixArray[8]);
            rLightPos[1] = (sunPos[0] * rotationMatrixArray[1]) + (sunPos[1] * rotationMatrixArray[5]) +
                    (sunPos[2] * rotationMatrixArray[9]);
            rLightPos[2] = (sunPos[0] * rotationMatrixArray[2]) + (sunPos[1] * rotationMatrixArray[6]) +
                    (sunPos[2] * rotationMatrixArray[10]);

            // Divides x and y by -z, a perspective projection scaled by 2.4. With the identity
            // rotation and light (1, 0.5, -2), the center is (1.2, 0.6). The z < 0 test also keeps
            // the divisor nonzero.
            if (rLightPos[2] < 0) {
                float g = 2.4f; // Scale light position
                centerX = (rLightPos[0] / -rLightPos[2]) * g;
                centerY = (rLightPos[1] / -rLightPos[2]) * g;
            }


            float vertices[] = {
                    centerX -semiWidth,
                    centerY - semiHeight,

                    centerX - semiWidth,
                    centerY + semiHeight,

                    centerX + semiWidth,
                    centerY + semiHeight,
                    semiWidth + centerX,
                    centerY - semiHeight,
            };

            // Rewind before the put so the 8 floats fit, and again after it so GL reads from the
            // start.
            positionBuffer.position(0);
            positionBuffer.put(vertices).position(0);
            quadTexCoordBuffer.position(0);
            quadIndexBuffer.position(0);

            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, quadTexCoordBuffer);

            GLES20.glEnableVertexAttribArray(positionLoc);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sunTexture);

            GLES20.glUniform1i(textureLoc, 0);

            // 6 indices draw both triangles.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);

        }
    }

    /**
     * Stores the given PointF reference itself, not a copy.
     */
    public void setCenter(PointF center) {
        this.center = center;
    }
}
