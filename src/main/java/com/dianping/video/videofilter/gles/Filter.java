/*
 * Compiles and links the two shader sources in init, looks up the position, inputTextureCoordinate
 * and inputImageTexture handles, and then draws a four-vertex triangle strip on each draw call.
 * Subclasses hook in through onInit, which runs after the handles are set, and onDrawArraysPre,
 * which runs with the program in use just before the draw. draw does nothing until init has run;
 * release deletes the program and clears the flag, so init can run again.
 */
package com.dianping.video.videofilter.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * One GL pass: draws a 2D texture through a vertex and a fragment shader. The plain Filter copies
 * its input unchanged. Every method runs on the thread that owns the GL context.
 */
public class Filter {

    /**
     * init looks up these attribute and uniform names, so replacement shaders must declare the
     * same names.
     */
    public static final String DEFAULT_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";

    public static final String DEFAULT_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final String vertexShader;
    private final String fragmentShader;
    protected int program;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    /**
     * setSize stores these for subclasses; the base draw does not read them.
     */
    protected int outputWidth;
    protected int outputHeight;
    private boolean initialized;

    public Filter() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public Filter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public void init() {
        program = loadProgram(vertexShader, fragmentShader);
        // Handles are looked up by name, and a name the shaders lack gives -1.
        positionHandle = GLES20.glGetAttribLocation(program, "position");
        texCoordHandle = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(program, "inputImageTexture");
        initialized = true;
        // onInit runs last, so subclasses can look up their own uniforms on the linked program.
        onInit();
    }

    protected void onInit() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * cubeBuffer holds the quad's positions, textureBuffer its texture coordinates, two floats a
     * corner, drawn as a triangle strip.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (!initialized) {
            return;
        }
        GLES20.glUseProgram(program);
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        // With -1, no texture is bound and the sampler uniform is left as it was.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(textureHandle, 0);
        }
        // Uniform values are set here because glUniform applies to the program made current just
        // above.
        onDrawArraysPre();
        // Four vertices drawn as a strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        // Unbinding afterwards keeps this input texture from staying bound for the next pass.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Sets the filter's own uniforms; the program is in use when this runs.
     */
    protected void onDrawArraysPre() {
    }

    public void release() {
        if (initialized) {
            GLES20.glDeleteProgram(program);
            initialized = false;
        }
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // Attached shaders may be deleted now; GL frees them when the program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
