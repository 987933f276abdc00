/*
 * Static helpers over GLES20 and android.opengl.Matrix, to be called on a thread with a current GL
 * context. Shader source is read from raw resources, compiled, then linked with fixed attribute
 * slots; failures come back as -1. Every texture follows one path: decode a bitmap at its stored
 * size, generate and bind an id, upload it, set filtering, unbind, and recycle the bitmap.
 * createSphere fills direct buffers for drawing, and the matrix helpers flip the rotation sign and
 * the product order relative to Matrix.
 */
package com.seldelix.weathernow.render;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.seldelix.weathernow.WeatherApp;

import ada.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

/**
 * GL helpers shared by the globe renderers: shader programs, textures, sphere meshes and matrix
 * operations. Resources are read through the application, never the activity, so the live
 * wallpaper works without the app's activity.
 */
public class GlUtils {

    /** Segment count of the createSphere overload that takes none. */
    private static final int DEFAULT_SEGMENTS = 44;

    /**
     * Whole text of a raw resource (a shader source), read as UTF-8.
     */
    public static String readRawResource(Context context, int rawId) {
        InputStream in = context.getResources().openRawResource(rawId);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The stream is read 4 KB at a time until read returns -1 at its end.
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
            // UTF-8 decoding happens once, on the whole byte array, so a character split between
            // two chunks stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An unreadable stream or an unsupported encoding becomes an unchecked exception, so
            // callers need no throws clause; the finally block still closes the stream.
            throw new RuntimeException("Cannot read raw resource " + rawId, e);
        } finally {
            try {
                // A failed close is ignored, since the text or the first exception has already
                // decided the outcome.
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Compiles one shader. Returns its id, or -1 when it does not compile.
     */
    public static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // 0 is GL_FALSE; the info log is read before the shader is deleted, because deleting it
        // discards the log.
        if (status[0] == 0) {
            Logger.error("Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            // Callers must check for -1 before passing the id to linkProgram.
            return -1;
        }
        return shader;
    }

    /**
     * Links both shaders into a program, binding attributeNames[i] to location i. Returns the
     * program id, or -1 when it does not link. The shaders are flagged for deletion, so they go
     * with the program.
     */
    public static int linkProgram(int vertexShader, int fragmentShader, String[] attributeNames) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        // Bindings only take effect at link time, so they must come before glLinkProgram; this
        // puts attributeNames[0] at location 0.
        for (int i = 0; i < attributeNames.length; i++) {
            GLES20.glBindAttribLocation(program, i, attributeNames[i]);
        }
        GLES20.glLinkProgram(program);
        // The shaders are deleted even when linking fails; deleting the program below then
        // releases them along with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.error("Program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return -1;
        }
        return program;
    }

    /**
     * 2D texture from a drawable, decoded at its own size.
     */
    public static int loadTexture(int drawableId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false stops density scaling, so the texture keeps the image's own pixel size on
        // every screen.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(resources(), drawableId, options);
        return upload2d(bitmap);
    }

    /**
     * 2D texture from an image kept as a raw resource.
     */
    public static int loadRawTexture(int rawId) {
        return upload2d(decodeRaw(rawId));
    }

    /**
     * Cube map with the image of a raw resource on all six faces; the image must be square.
     */
    public static int loadCubeMap(int rawId) {
        Bitmap bitmap = decodeRaw(rawId);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, ids[0]);
        for (int face = 0; face < 6; face++) {
            // The six face targets are consecutive constants (+X, -X, +Y, -Y, +Z, -Z), so adding 0
            // to 5 covers them all.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_CUBE_MAP_POSITIVE_X + face, 0, bitmap, 0);
        }
        setParameters(GLES20.GL_TEXTURE_CUBE_MAP);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, 0);
        // texImage2D has already copied the pixels into GL, so the bitmap can be freed here.
        bitmap.recycle();
        return ids[0];
    }

    /**
     * Deletes a texture. Ids of 0 or less (never created or already released) are skipped.
     */
    public static void deleteTexture(int textureId) {
        // glGenTextures never hands out 0, so 0 marks the absence of a texture.
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    /**
     * createSphere with the default segment count.
     */
    public static int createSphere(float radius, boolean positions, boolean normals,
                                   boolean texCoords, boolean indices, ArrayList<Buffer> out) {
        return createSphere(DEFAULT_SEGMENTS, radius, positions, normals, texCoords, indices, out);
    }

    /**
     * Builds a sphere of segments slices by segments/2 stacks and adds to out, in this order and
     * only for the flags set: positions (3 floats a vertex), normals (3), texture coordinates (2)
     * and indices. Returns the index count for GL_TRIANGLES, whose faces wind counter-clockwise
     * seen from outside. Buffers are direct, in native order, at position 0.
     * <p>
     * Latitude lat and longitude lon sit at (-cos lat sin lon, sin lat, -cos lat cos lon), the
     * point SkyRenderer's rotation turns to the camera for that place; u runs with the
     * longitude from -180 and v with the latitude from the north pole.
     */
    public static int createSphere(int segments, float radius, boolean positions, boolean normals,
                                   boolean texCoords, boolean indices, ArrayList<Buffer> out) {
        int slices = segments;
        // Integer division: 44 gives 22 stacks, and an odd 45 also gives 22.
        int stacks = segments / 2;
        // There is one extra row and one extra column: the poles and the -180/+180 seam are
        // duplicated so that each copy can carry its own u and v. With the default, 45 × 23 = 1035
        // vertices.
        int vertexCount = (slices + 1) * (stacks + 1);
        FloatBuffer positionBuffer = floatBuffer(vertexCount * 3);
        FloatBuffer normalBuffer = floatBuffer(vertexCount * 3);
        FloatBuffer texCoordBuffer = floatBuffer(vertexCount * 2);
        for (int i = 0; i <= stacks; i++) {
            // lat runs from +π/2 at the north pole (i = 0) down to -π/2 at the south pole.
            double lat = Math.PI / 2 - Math.PI * i / stacks;
            for (int j = 0; j <= slices; j++) {
                double lon = -Math.PI + 2 * Math.PI * j / slices;
                float x = (float) (-Math.cos(lat) * Math.sin(lon));
                float y = (float) Math.sin(lat);
                // Example: lat 0 and lon 0 give (0, 0, -1); lat 0 and lon 90° give (-1, 0, 0); lat
                // 90° gives the top point (0, 1, 0).
                float z = (float) (-Math.cos(lat) * Math.cos(lon));
                positionBuffer.put(x * radius).put(y * radius).put(z * radius);
                // On a unit sphere a point is its own outward normal, so only the positions take
                // the radius.
                normalBuffer.put(x).put(y).put(z);
                texCoordBuffer.put((float) j / slices).put((float) i / stacks);
            }
        }
        // Each quad makes two triangles of three indices: 44 × 22 × 6 = 5808 by default.
        int indexCount = slices * stacks * 6;
        // Indices are 16-bit, 2 bytes each, so every vertex index must fit in 16 bits.
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indexCount * 2)
                .order(ByteOrder.nativeOrder()).asShortBuffer();
        for (int i = 0; i < stacks; i++) {
            for (int j = 0; j < slices; j++) {
                // a and b on this stack, c and d on the next one (further south).
                short a = (short) (i * (slices + 1) + j);
                short b = (short) (a + 1);
                short c = (short) (a + slices + 1);
                short d = (short) (c + 1);
                indexBuffer.put(a).put(c).put(b);
                indexBuffer.put(b).put(c).put(d);
            }
        }
        // Buffers are appended after whatever out already holds, in a fixed order. With positions
        // off and normals on, the normals are the first buffer added, so callers must read out
        // according to the flags they passed.
        if (positions) {
            // position(0) rewinds the buffer after the puts, so GL reads from its first element.
            out.add(positionBuffer.position(0));
        }
        if (normals) {
            out.add(normalBuffer.position(0));
        }
        if (texCoords) {
            out.add(texCoordBuffer.position(0));
        }
        if (indices) {
            out.add(indexBuffer.position(0));
        }
        return indexCount;
    }

    /**
     * m = m × rotation by -angle about (x, y, z). The callers' angles turn this way: with it,
     * SkyRenderer.setRotation(lat, lon) brings the place the marker and the sun light use to the
     * front, and applyRotation reads the same pitch and yaw back.
     */
    public static void rotate(float[] m, int offset, float angle, float x, float y, float z) {
        Matrix.rotateM(m, offset, -angle, x, y, z);
    }

    /** m = m × translation, as Matrix.translateM. */
    public static void translate(float[] m, int offset, float x, float y, float z) {
        Matrix.translateM(m, offset, x, y, z);
    }

    /** m = m × scaling, as Matrix.scaleM. */
    public static void scale(float[] m, int offset, float x, float y, float z) {
        Matrix.scaleM(m, offset, x, y, z);
    }

    /**
     * result = b × a (column-major GL terms): the callers chain multiply(t, P, I), (t, V, t),
     * (t, M, t) to get P·V·M. result must not share an array with a or b.
     */
    public static void multiply(float[] result, int resultOffset, float[] a, int aOffset,
                                float[] b, int bOffset) {
        // multiplyMM(r, lhs, rhs) forms lhs × rhs, so b is passed as the left operand.
        Matrix.multiplyMM(result, resultOffset, b, bOffset, a, aOffset);
    }

    private static Resources resources() {
        return WeatherApp.getInstance().getResources();
    }

    private static Bitmap decodeRaw(int rawId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        InputStream in = resources().openRawResource(rawId);
        try {
            // The stream is closed in the finally block only after decoding has read it.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static int upload2d(Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        // The texture stays bound only for the upload and the parameters, then is unbound so later
        // GL calls cannot change it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        setParameters(GLES20.GL_TEXTURE_2D);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // The pixels now live in GL memory, so the Java-side bitmap is freed at once.
        bitmap.recycle();
        return ids[0];
    }

    /** Linear filtering without mipmaps and edge clamping, which also suit non-power-of-two art. */
    private static void setParameters(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    private static FloatBuffer floatBuffer(int floats) {
        // GL reads vertex data from direct buffers in native byte order; each float takes 4 bytes.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
