/*
 * Adds a transformMatrix uniform to the vertex stage, so positions are multiplied by it before
 * rasterizing while texture coordinates pass through unchanged.
 */
package com.dianping.video.videofilter.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * A copy pass that moves the picture by a 4x4 transform matrix (column-major, as
 * android.opengl.Matrix makes it); the identity until setMatrix is called.
 */
public class FloatParamFilter extends Filter {

    private static final String VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 transformMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = transformMatrix * position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    private final float[] matrix = new float[16];
    private int matrixHandle;

    public FloatParamFilter() {
        super(VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
        Matrix.setIdentityM(matrix, 0);
    }

    public void setMatrix(float[] transform) {
        // Copies the first 16 floats, so later changes to the caller's array do not affect
        // drawing; a shorter array throws.
        System.arraycopy(transform, 0, matrix, 0, 16);
    }

    @Override
    protected void onInit() {
        // The lookup is done in onInit because the program exists only after init.
        matrixHandle = GLES20.glGetUniformLocation(program, "transformMatrix");
    }

    @Override
    protected void onDrawArraysPre() {
        // The matrix is uploaded on every draw, so setMatrix takes effect on the next frame; false
        // means no transpose, which matches column-major storage.
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
    }
}
