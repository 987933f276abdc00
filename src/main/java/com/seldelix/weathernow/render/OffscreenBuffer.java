package com.seldelix.weathernow.render;

import android.opengl.GLES20;

import com.seldelix.weathernow.render.space.FullscreenQuad;

import ada.log.Logger;

//  Class to create an offscreen buffer and store it in a texture
public class OffscreenBuffer {

    /**
     * One static offscreen target: a framebuffer with a screen-sized colour texture, drawn back
     * through a fullscreen quad.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    private static int fboWidth = 0;
    private static int fboHeight = 0;

    private static boolean created = false;
    private static int[] framebufferIds = new int[1];
    private static int[] textureIds = new int[1];
    private static int index = 0;
    private static FullscreenQuad effect = null;

    public static void release() {
        // The flag makes release idempotent. create relies on this by always calling it first.
        if (created) {
            created = false;
            // Release framebuffer and texture objects.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDeleteFramebuffers(1, framebufferIds, index);
            GLES20.glDeleteTextures(1, textureIds, index);

            effect.release(); effect = null;
        }
    }

    public static void create(int width, int height) {
        release();

        created = true;
        effect = new FullscreenQuad();
        effect.init();

        screenWidth = width;
        screenHeight = height;

        fboWidth = screenWidth;
        fboHeight = screenHeight;

        // Generate framebuffer and texture objects.
        GLES20.glGenFramebuffers(1, framebufferIds, index);
        GLES20.glGenTextures(1, textureIds, index);

        // Reserve texture memory for texture to be used in the offscreen FBO.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[index]);
        // A null pointer reserves storage without uploading pixels. The texture always matches the
        // full view, whatever scale is used later.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, fboWidth, fboHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);

        // Clamp texture coordinates to the edge instead of repeating.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        // ES 2.0 samples a non-power-of-two texture only with clamp-to-edge wrapping and a
        // non-mipmap filter, otherwise it reads black. View sizes are rarely powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Set interpolation filter values.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);

        // Bind framebuffer object.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[index]);

        // Attach the texture as an FBO color attachment.
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureIds[index], 0);

        // Check that we have a completed framebuffer.
        int complete = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (complete == GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Logger.log("OGLRenderer fboSetup Framebuffer complete");
        }

        // Unbind the offscreen framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public static void bindFramebuffer(float scale) {
        if (created) {
            // Bind framebuffer object and reset viewport to fbo size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferIds[index]);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Renders into the lower-left part of the texture: scale 0.4 on 1080x1920 gives
            // 432x768. drawTexture must get the same scale.
            GLES20.glViewport(0, 0, (int) (fboWidth * scale), (int) (fboHeight * scale));
        }
    }

    public static void drawTexture(float scale) {

        if (created) {
            // Bind back to default framebuffer and resize viewport.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glViewport(0, 0, screenWidth, screenHeight);

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

            // Draw the fullscreen quad using our fullscreen effect shader program.
            effect.draw(textureIds[0], scale);
        }
    }
}
