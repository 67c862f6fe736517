/*
 * Replaces each pixel's colour with a weighted sum of its red, green and blue, keeps alpha, and
 * uses the default vertex shader.
 */
package com.dianping.video.videofilter.gpuimage;

import com.dianping.video.videofilter.gles.Filter;

/**
 * Draws the frame in grey: each pixel becomes its luminance.
 */
public class BlackWhiteFilter extends Filter {

    /**
     * The weights 0.2125, 0.7154 and 0.0721 add up to 1, so pure white stays at 1.0.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float luminance = dot(color.rgb, vec3(0.2125, 0.7154, 0.0721));\n"
            + "    gl_FragColor = vec4(vec3(luminance), color.a);\n"
            + "}";

    public BlackWhiteFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }
}
