/*
 * Moves decoded video frames to an encoder's input surface through OpenGL ES 2. The constructor
 * sets up an EGL display, context and window surface on the encoder's Surface. The caller then
 * runs makeCurrent on the drawing thread, then createDecoderSurface, and gives getDecoderSurface()
 * to the decoder. For each frame the order is awaitNewFrame, drawFrame, setPresentationTime,
 * swapBuffers, with release at the end. onFrameAvailable may run on another thread and wakes
 * awaitNewFrame through frameLock and frameAvailable. Every GL call needs this object's context
 * current on the calling thread.
 */
package com.meituan.msi.api.video.compress.surface;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Carries decoded video frames to an encoder through OpenGL: the decoder draws into a
 * {@link SurfaceTexture} ({@link #getDecoderSurface()}), each frame is drawn, scaled to the
 * encoder's size, onto the encoder's input surface, stamped with its presentation time and sent
 * with {@link #swapBuffers()}.
 */
public class EncoderInputSurface implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Key put in the config list so the chosen config is marked recordable, as a video encoder's
     * input surface needs.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    /**
     * awaitNewFrame gives up with an exception after 2.5 s without a frame.
     */
    private static final long FRAME_TIMEOUT_MS = 2500;

    /**
     * Positions are already in clip space and pass through unchanged; texture coordinates go
     * through the SurfaceTexture's transform matrix, which places the decoder's image correctly.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    /**
     * A SurfaceTexture's texture can only be read through the external OES sampler, so the
     * extension is required.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * x, y, z, u, v of the two triangles covering the frame.
     */
    private static final float[] VERTICES = {
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };
    private static final int FLOAT_SIZE = 4;
    /**
     * 20 bytes per vertex, 5 floats: xyz at float 0 and uv at float 3.
     */
    private static final int STRIDE = 5 * FLOAT_SIZE;

    private final Surface encoderSurface;
    private EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    private SurfaceTexture surfaceTexture;
    private Surface decoderSurface;
    private final Object frameLock = new Object();
    /**
     * Guarded by frameLock; set by the listener thread and cleared by the waiting thread.
     */
    private boolean frameAvailable;

    /**
     * Filled again for each frame from the SurfaceTexture, then handed to the shader.
     */
    private final float[] stMatrix = new float[16];
    private final FloatBuffer vertices;
    private int program;
    private int textureId;
    private int positionHandle;
    private int textureCoordHandle;
    private int stMatrixHandle;

    public EncoderInputSurface(Surface encoderSurface) {
        if (encoderSurface == null) {
            throw new NullPointerException("encoder surface is null");
        }
        this.encoderSurface = encoderSurface;
        // GL reads client-side vertex arrays from a direct buffer in native byte order;
        // position(0) after put makes reads start at the first vertex.
        vertices = ByteBuffer.allocateDirect(VERTICES.length * FLOAT_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertices.put(VERTICES).position(0);
        setupEgl();
    }

    private void setupEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new IllegalStateException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        // Fills version[0] and version[1] with the EGL major and minor versions.
        if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new IllegalStateException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Asks for at most one config with 8-bit RGB, ES 2 rendering and the recordable flag; the
        // first match is used.
        if (!EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)) {
            throw new IllegalStateException("unable to find a recordable EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // An ES 2 context, matching the GLSL ES 1.0 shaders above.
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        checkEglError("eglCreateContext");
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        // Frames later swapped on this surface become the encoder's input.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], encoderSurface, surfaceAttribs, 0);
        checkEglError("eglCreateWindowSurface");
    }

    public void makeCurrent() {
        // Binds context and surface to the calling thread; every later GL and texture call must
        // run on that thread.
        if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new IllegalStateException("eglMakeCurrent failed");
        }
    }

    /**
     * Builds the texture the decoder draws into; needs the EGL context current.
     */
    public void createDecoderSurface() {
        // Needs the context current, because shaders and textures belong to it.
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        stMatrixHandle = GLES20.glGetUniformLocation(program, "uSTMatrix");
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // Linear filtering smooths the scaling from the decoder's size to the encoder's.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping keeps edge samples from wrapping to the opposite side.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        surfaceTexture = new SurfaceTexture(textureId);
        // The listener may run on a thread other than the drawing one, hence the lock handshake.
        surfaceTexture.setOnFrameAvailableListener(this);
        decoderSurface = new Surface(surfaceTexture);
    }

    public Surface getDecoderSurface() {
        return decoderSurface;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        synchronized (frameLock) {
            frameAvailable = true;
            // Wakes the thread blocked in awaitNewFrame.
            frameLock.notifyAll();
        }
    }

    /**
     * Waits for the decoder's next frame and latches it into the texture.
     */
    public void awaitNewFrame() {
        synchronized (frameLock) {
            // The deadline is fixed once, so a wakeup without a frame does not restart the wait;
            // woken after 1000 ms, the loop waits 1500 ms more.
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new IllegalStateException("no decoded frame arrived");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before turning the interrupt into an exception.
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("interrupted while waiting for a frame", e);
                }
            }
            // Cleared under the lock before latching, so a frame arriving during updateTexImage
            // sets it again and is not missed.
            frameAvailable = false;
        }
        // Latches the newest frame into the texture, outside the lock; this needs the context
        // current on this thread.
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame onto the encoder's surface.
     */
    public void drawFrame() {
        // The matrix belongs to the frame just latched, so this must follow awaitNewFrame.
        surfaceTexture.getTransformMatrix(stMatrix);
        // Cleared to black before drawing the frame.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        // One buffer serves both attributes: offset 0 gives 3 position floats and offset 3 gives 2
        // texture floats, each with a 20-byte stride.
        vertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        vertices.position(3);
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, vertices);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);
        // Four vertices as a strip make two triangles over all of clip space, so the frame is
        // stretched to fill the encoder's surface.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The time the encoder gives the frame, in nanoseconds.
     */
    public void setPresentationTime(long nanoseconds) {
        // Must be set before swapBuffers; the encoder takes this as the frame's time.
        EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, nanoseconds);
    }

    public boolean swapBuffers() {
        // Sends the drawn frame to the encoder; failure is returned as false, not thrown.
        return EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void release() {
        if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds the context before the surface and context are destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        if (decoderSurface != null) {
            decoderSurface.release();
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        // Also releases the encoder Surface given to the constructor.
        encoderSurface.release();
        // Reset so a second release skips the EGL teardown.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        decoderSurface = null;
        surfaceTexture = null;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // On a link failure the program is deleted and the GL log goes into the exception.
        if (linked[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new IllegalStateException("could not link program: " + log);
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a compile failure the shader is deleted and the log is put in the message with the
        // shader type.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("could not compile shader " + type + ": " + log);
        }
        return shader;
    }

    private static void checkEglError(String op) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // The EGL error code goes into the message in hex.
            throw new IllegalStateException(op + ": EGL error 0x" + Integer.toHexString(error));
        }
    }
}
