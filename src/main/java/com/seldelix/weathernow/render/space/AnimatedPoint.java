/*
 * Draws a textured square sprite that follows the smoothed pointer position, cycling through five
 * frame textures and fading out as the pointer scale shrinks. init compiles the program, looks up
 * its attribute and uniform slots, loads the five frames and fills direct buffers for a unit quad.
 * draw rebuilds the quad's corners around the pointer on each call and picks the current frame
 * from elapsed wall-clock time. The frame counter is static, so every instance shares one
 * animation phase, while lastFrameTime belongs to each instance. release frees the textures and
 * buffers after the base class frees the program and geometry.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.R;
import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.render.GlUtils;
import com.seldelix.weathernow.render.PointerState;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Date;

public class AnimatedPoint extends ShaderRenderer {

    int alphaLoc;

    int textureLoc;

    /**
     * Frame textures point00 to point04; currentFrameTexture plays them forward and then back, so
     * frames 1 to 3 appear twice per cycle.
     */
    int frameTexture0;
    int frameTexture1;
    int frameTexture2;
    int frameTexture3;
    int frameTexture4;
    FloatBuffer positionBuffer;
    FloatBuffer quadTexCoordBuffer;
    ShortBuffer quadIndexBuffer;

    /**
     * Step in the 8-step cycle 0..7. It is static, so each instance that draws advances the same
     * counter.
     */
    private static int frameIndex =0;

    @Override
    public void release() {
        super.release();

        GlUtils.deleteTexture(frameTexture0);
        frameTexture0 = -1;

        GlUtils.deleteTexture(frameTexture1);
        frameTexture1 = -1;

        GlUtils.deleteTexture(frameTexture2);
        frameTexture2 = -1;

        GlUtils.deleteTexture(frameTexture3);
        frameTexture3 = -1;

        GlUtils.deleteTexture(frameTexture4);
        frameTexture4 = -1;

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

        initProgram( R.raw.simple2da_vrt, R.raw.simple2da_frg,
                new String[]{ "a_position", "a_texCoord" } );

        positionLoc = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLoc = GLES20.glGetAttribLocation(program, "a_texCoord");

        textureLoc = GLES20.glGetUniformLocation(program, "Tex");
        alphaLoc = GLES20.glGetUniformLocation(program, "Alpha");

        frameTexture0 = GlUtils.loadTexture( R.drawable.point00);
        frameTexture1 = GlUtils.loadTexture( R.drawable.point01);
        frameTexture2 = GlUtils.loadTexture( R.drawable.point02);
        frameTexture3 = GlUtils.loadTexture( R.drawable.point03);
        frameTexture4 = GlUtils.loadTexture( R.drawable.point04);


        // Unit square corners in the order bottom-left, top-left, top-right, bottom-right. The
        // same values serve as texture coordinates, and draw overwrites the positions on every
        // frame.
        float[] vertices = { 0f, 0f,
                0f, 1f,
                1f, 1f,
                1f, 0f };
        // GLES20 reads client-side attribute arrays from a Buffer, so these are direct and in
        // native byte order, with 4 bytes per float.
        positionBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(vertices).position(0);

        quadTexCoordBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        quadTexCoordBuffer.put(vertices).position(0);

        // Two triangles sharing the 0-2 diagonal cover the quad.
        short[] triangles = { 0, 1, 2,
                0, 3, 2 };
        quadIndexBuffer = ByteBuffer.allocateDirect(triangles.length * 2).order(
                ByteOrder.nativeOrder()).asShortBuffer();
        quadIndexBuffer.put(triangles).position(0);

    }


    /**
     * Time in ms up to which animation steps have been counted; it starts at zero.
     */
    private long lastFrameTime = 0;

    // Advances the animation every 100 ms through a ping-pong sequence of 8 frames
    private int currentFrameTexture()
    {
        long timeNow = (new Date()).getTime();
        if( timeNow - lastFrameTime > 100 ) {
            // Only whole 100 ms steps are counted, and lastFrameTime moves by exactly that many
            // steps, so leftover time carries to the next call. After 250 ms, frameAdjust is 2,
            // lastFrameTime gains 200 and 50 ms remain; a frameIndex of 6 becomes 8 % 8 = 0.
            long frameAdjust = (long)( (timeNow - lastFrameTime) / 100f );
            lastFrameTime +=  100 * frameAdjust;
            frameIndex += frameAdjust;
            frameIndex = frameIndex % 8;
        }
        // A frameIndex outside 0..7 matches no case and keeps this first frame.
        int texture = frameTexture0;
        // Indices 0..7 map to frames 0,1,2,3,4,3,2,1, a ping-pong that does not repeat the end
        // frames.
        switch (frameIndex) {
            case 0:
                texture = frameTexture0;
                break;
            case 1:
            case 7:
                texture = frameTexture1;
                break;
            case 2:
            case 6:
                texture = frameTexture2;
                break;
            case 3:
            case 5:
                texture = frameTexture3;
                break;
            case 4:
                texture = frameTexture4;
                break;
        }
        return texture;
    }

    public void draw( float ratio )
    {
        if( program != -1 ) {

            GLES20.glUseProgram(program);

            GLES20.glEnable(GLES20.GL_BLEND);
            // Blend factors ONE and ONE_MINUS_SRC_ALPHA expect premultiplied-alpha colour from the
            // fragment shader.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // Half-size grows with screen width: with widthPixels 1080 and scale 0.1, the
            // half-width is 0.36. The half-height and centerY are also multiplied by ratio, so
            // both take the same y scaling.
            float semiWidth = scale * ( WeatherApp.displayMetrics.widthPixels / 300f );
            float semiHeight = (WeatherApp.displayMetrics.widthPixels / 300f ) * (scale * ratio);

            float centerX = PointerState.getSmoothX();
            float centerY =  PointerState.getSmoothY() * ratio;

            // Corners follow the texture-coordinate order set in init, so the frame maps upright
            // onto the quad.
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

            // Positions are rewritten on each call. Rewinding before the put keeps it from
            // overflowing, and rewinding after lets GL read from index 0.
            positionBuffer.position(0);
            positionBuffer.put(vertices).position(0);
            quadTexCoordBuffer.position(0);
            quadIndexBuffer.position(0);

            GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, quadTexCoordBuffer);

            GLES20.glEnableVertexAttribArray(positionLoc);
            GLES20.glEnableVertexAttribArray(texCoordLoc);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // The animation advances here, once per draw.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currentFrameTexture() );

            GLES20.glUniform1i( textureLoc, 0 );

            // Fade the point out as the pointer scale drops below the threshold
            float upperAlphaVal = 0.95f;
            // omega times the 0.008000016 cap is about 1, so alpha falls linearly from 1 at
            // pointer scale 0.95 to about 0 at 0.942 and below. At scale 0.946, delta is 0.004 and
            // alpha is about 0.5.
            float omega = 124.99975f;
            float pointerScale = PointerState.scale;
            if( pointerScale < upperAlphaVal ) {
                float delta = upperAlphaVal - pointerScale;
                if( delta > 0.008000016f )
                    delta = 0.008000016f;
                float alphaVal = 1.0f - (omega * delta);
                GLES20.glUniform1f(alphaLoc, alphaVal);
            } else {
                GLES20.glUniform1f(alphaLoc, 1.0f);
            }

            // 6 indices draw both triangles.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, quadIndexBuffer);

            // Blend and both attribute arrays are switched off again, so the next draw starts from
            // that state.
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glDisableVertexAttribArray(positionLoc);
            GLES20.glDisableVertexAttribArray(texCoordLoc);
        }
    }
}
