/*
 * Holds the state the space renderers share: one GL program, its attribute and uniform slots,
 * matrix buffers, the light position, a scale, and optional sphere geometry. Subclasses call
 * initProgram first and then look up slots and fill geometry. Callers then set matrices, light and
 * scale before a subclass draw, and release frees everything. A program value of -1 marks a failed
 * build, and the draw methods check it before making any GL call.
 */
package com.seldelix.weathernow.render.space;

import android.opengl.GLES20;

import com.seldelix.weathernow.WeatherApp;
import com.seldelix.weathernow.render.GlUtils;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class ShaderRenderer {

    public static int drawMode = GLES20.GL_TRIANGLES;
    public static int coordsPerVertex = 2;

    /**
     * Program handle, or -1 when a shader failed to compile or after release.
     */
    int program;

    int positionLoc;
    int normalLoc;
    int projectionLoc;
    int modelviewLoc;
    int mvpMatrixLoc;
    int rotationMatrixLoc;
    int texCoordLoc;
    int lightPositionLoc;
    int cameraHeightLoc;

    FloatBuffer projectionMatrix;
    FloatBuffer modelviewMatrix;
    FloatBuffer rotationMatrix;

    float lightX;
    float lightY;
    float lightZ;
    float scale;

    /**
     * Heap buffer that setMvpMatrix rewinds after each write, so it is ready to pass to
     * glUniformMatrix4fv.
     */
    final FloatBuffer mvpMatrix  = FloatBuffer.allocate(16);

    FloatBuffer vertexBuffer;
    FloatBuffer normalBuffer;
    FloatBuffer texCoordBuffer;
    ShortBuffer indexBuffer;
    int indexCount;

    /**
     * Scratch list that createSphere fills; subclasses take duplicates of its buffers and then
     * clear it.
     */
    final ArrayList<Buffer> buffers = new ArrayList<Buffer>();

    public void release() {

        // Resetting to -1 makes a second release skip the delete and turns draw into a no-op until
        // init runs again.
        if( program != -1 ) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
        if( projectionMatrix != null ) {
            projectionMatrix.clear();
            projectionMatrix = null;
        }
        if( modelviewMatrix != null ) {
            modelviewMatrix.clear();
            modelviewMatrix = null;
        }
        if( rotationMatrix != null ) {
            rotationMatrix.clear();
            rotationMatrix = null;
        }
        if( vertexBuffer != null ) {
            vertexBuffer.clear();
            vertexBuffer = null;
        }
        if( normalBuffer != null ) {
            normalBuffer.clear();
            normalBuffer = null;
        }
        if( texCoordBuffer != null ) {
            texCoordBuffer.clear();
            texCoordBuffer = null;
        }
        if( indexBuffer != null ) {
            indexBuffer.clear();
            indexBuffer = null;
        }

    }


    public void initProgram( int resVertexShader, int resFragmentShader,
                             String[] attributeNames )
    {
        // Heap-allocated so that array() can read them on the CPU. Because they are created here,
        // setMatrices needs initProgram to have run since the last release, which sets them to
        // null.
        projectionMatrix = FloatBuffer.allocate(16);
        modelviewMatrix = FloatBuffer.allocate(16);
        rotationMatrix = FloatBuffer.allocate(16);

        String vsSource =
                GlUtils.readRawResource( WeatherApp.getInstance(), resVertexShader);
        String fsSource =
                GlUtils.readRawResource( WeatherApp.getInstance(), resFragmentShader);

        int vertexShader = GlUtils.compileShader(GLES20.GL_VERTEX_SHADER, vsSource);
        int fragShader =
                GlUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, fsSource);

        // If either shader comes back as -1, the program stays at -1 and no link is attempted.
        if( vertexShader == -1 || fragShader == -1)
            program = -1;
        else
            program = GlUtils.linkProgram( vertexShader, fragShader, attributeNames );

    }

    public void setMatrices( float[] projectionMat, float[] modelviewMat, float[] rotationMat  )
    {
        // Each matrix is written from index 0. The put leaves the position at 16, so draw code
        // rewinds before passing the matrices to GL.
        projectionMatrix.position(0);
        projectionMatrix.put(projectionMat);
        modelviewMatrix.position(0);
        modelviewMatrix.put(modelviewMat);
        rotationMatrix.position(0);
        rotationMatrix.put( rotationMat);
    }

    public void setLightPosition( float lightX, float lightY, float lightZ)
    {
        this.lightX = lightX;
        this.lightY = lightY;
        this.lightZ = lightZ;
    }

    public void setScale( float scale)
    {
        this.scale = scale;
    }

    public void setMvpMatrix(float[] mvpMatrix) {
        // The put is followed by a rewind; an array longer than 16 floats throws
        // BufferOverflowException.
        this.mvpMatrix.put(mvpMatrix).position(0);
    }
}
