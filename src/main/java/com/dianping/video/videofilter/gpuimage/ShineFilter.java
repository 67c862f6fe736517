/*
 * Brightens each drawn frame by a pulse shaped like half a sine wave: a per-instance frame counter
 * picks the phase, onDrawArraysPre passes it to the shader as progress, and the shader adds up to
 * 0.4 to every colour channel, capped at 1, leaving alpha alone. The uniform location it writes is
 * the one looked up in onInit.
 */
package com.dianping.video.videofilter.gpuimage;

import android.opengl.GLES20;

import com.dianping.video.videofilter.gles.Filter;

/**
 * Makes the frame flash: the brightness rises and falls once every PERIOD_FRAMES drawn frames.
 */
public class ShineFilter extends Filter {

    private static final int PERIOD_FRAMES = 30;

    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float progress;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float shine = sin(progress * 3.14159265) * 0.4;\n"
            + "    gl_FragColor = vec4(min(color.rgb + vec3(shine), vec3(1.0)), color.a);\n"
            + "}";

    private int progressHandle;
    private int frame;

    public ShineFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        progressHandle = GLES20.glGetUniformLocation(program, "progress");
    }

    @Override
    protected void onDrawArraysPre() {
        // progress steps through 0, 1/30, ... 29/30 and then wraps; frame 15 gives 0.5, where
        // sin(0.5π) = 1 and the shine peaks at +0.4, while frame 0 gives sin(0) = 0 and adds
        // nothing.
        GLES20.glUniform1f(progressHandle, (frame % PERIOD_FRAMES) / (float) PERIOD_FRAMES);
        frame++;
    }
}
