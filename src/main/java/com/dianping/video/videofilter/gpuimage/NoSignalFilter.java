package com.dianping.video.videofilter.gpuimage;

import android.opengl.GLES20;

import com.dianping.video.videofilter.gles.Filter;

/**
 * Covers the frame with moving static, like a screen that lost its signal: the noise changes
 * every drawn frame and is mixed half and half with the picture.
 */
public class NoSignalFilter extends Filter {

    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float seed;\n"
            + "float rand(vec2 co) {\n"
            + "    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float noise = rand(textureCoordinate + vec2(seed));\n"
            + "    gl_FragColor = vec4(mix(color.rgb, vec3(noise), 0.5), color.a);\n"
            + "}";

    private int seedHandle;
    private int frame;

    public NoSignalFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onInit() {
        seedHandle = GLES20.glGetUniformLocation(program, "seed");
    }

    @Override
    protected void onDrawArraysPre() {
        GLES20.glUniform1f(seedHandle, (frame % 1000) / 1000f);
        frame++;
    }
}
