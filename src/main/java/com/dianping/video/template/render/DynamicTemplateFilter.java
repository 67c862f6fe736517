/*
 * Blends a template frame over a source picture in one GLSL pass. onDrawArraysPre binds the
 * picture to texture unit 1 and turns the setter values into uniforms. The shader reads colour
 * from one half of the template frame and alpha from the red channel of the other half, then mixes
 * picture and template colour by that alpha. onSizeChanged builds the framebuffer only if
 * setUseFramebuffer(true) came before it; draw then renders into that framebuffer and unbinds it
 * afterwards.
 */
package com.dianping.video.template.render;

import android.opengl.GLES20;

import com.dianping.video.videofilter.gles.Filter;

import java.nio.FloatBuffer;

/**
 * Lays a template frame over the user's picture. The template video holds its colour and its
 * alpha as two halves of each frame (side by side, or stacked when the alpha layout is 1); the
 * picture (setTextureIndex) shows where the template's alpha is low. The picture is turned by the
 * rotation, mirrored when asked and scaled to fill the output without stretching. With the
 * framebuffer on, the result goes into a texture that getFboTexture() returns.
 */
public class DynamicTemplateFilter extends Filter {

    /**
     * Example: side by side with alphaFirst 0, uv.x 0.4 reads colour at x 0.2 and alpha at x 0.7;
     * stacked with alphaFirst 1, uv.y 0.4 reads colour at y 0.7 and alpha at y 0.2. The picture
     * coordinate is centred, scaled by fillScale, turned, mirrored or flipped, then shifted back
     * by 0.5. Template alpha 1 shows the template and 0 shows the picture, and the output alpha is
     * always 1.
     */
    private static final String FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D sourceTexture;\n"
            + "uniform float alphaFirst;\n"
            + "uniform float stacked;\n"
            + "uniform float quarterTurns;\n"
            + "uniform float mirror;\n"
            + "uniform float flipY;\n"
            + "uniform vec2 fillScale;\n"
            + "void main() {\n"
            + "    vec2 uv = textureCoordinate;\n"
            + "    vec2 colorUv;\n"
            + "    vec2 alphaUv;\n"
            + "    if (stacked > 0.5) {\n"
            + "        colorUv = vec2(uv.x, uv.y * 0.5 + (alphaFirst > 0.5 ? 0.5 : 0.0));\n"
            + "        alphaUv = vec2(uv.x, uv.y * 0.5 + (alphaFirst > 0.5 ? 0.0 : 0.5));\n"
            + "    } else {\n"
            + "        colorUv = vec2(uv.x * 0.5 + (alphaFirst > 0.5 ? 0.5 : 0.0), uv.y);\n"
            + "        alphaUv = vec2(uv.x * 0.5 + (alphaFirst > 0.5 ? 0.0 : 0.5), uv.y);\n"
            + "    }\n"
            + "    vec4 templateColor = texture2D(inputImageTexture, colorUv);\n"
            + "    float templateAlpha = texture2D(inputImageTexture, alphaUv).r;\n"
            + "    vec2 s = (uv - 0.5) * fillScale;\n"
            + "    if (quarterTurns > 0.5 && quarterTurns < 1.5) s = vec2(s.y, -s.x);\n"
            + "    else if (quarterTurns > 1.5 && quarterTurns < 2.5) s = -s;\n"
            + "    else if (quarterTurns > 2.5) s = vec2(-s.y, s.x);\n"
            + "    if (mirror > 0.5) s.x = -s.x;\n"
            + "    if (flipY > 0.5) s.y = -s.y;\n"
            + "    vec4 source = texture2D(sourceTexture, s + 0.5);\n"
            + "    gl_FragColor = vec4(mix(source.rgb, templateColor.rgb, templateAlpha), 1.0);\n"
            + "}";

    /**
     * True puts the alpha half first (left or top) and the colour half second.
     */
    private boolean alphaLeft;
    /**
     * The picture size, used only for its aspect ratio in fillScale; zero or negative values turn
     * the scaling off.
     */
    private float texWidth;
    private float texHeight;
    /**
     * The framebuffer viewport and fill target; 0 or less falls back to the filter's outputWidth
     * and outputHeight.
     */
    private int fboWidth;
    private int fboHeight;
    /**
     * Degrees of any sign; reduced to whole quarter turns before use.
     */
    private int rotation;
    /**
     * Nonzero mirrors the picture horizontally.
     */
    private int mirror;
    /**
     * 1 stacks the template halves vertically; any other value lays them side by side.
     */
    private int alphaLayout;
    /**
     * False flips the picture vertically.
     */
    private boolean rightDirection = true;
    private boolean useFramebuffer;
    /**
     * GL texture id of the picture; -1 until setTextureIndex is called.
     */
    private int sourceTexture = -1;
    private int[] frameBuffer;
    private int[] frameBufferTexture;

    public DynamicTemplateFilter() {
        super(DEFAULT_VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setAlphaLeft(boolean alphaLeft) {
        this.alphaLeft = alphaLeft;
    }

    public void setTexSize(float width, float height) {
        texWidth = width;
        texHeight = height;
    }

    public void setFboSize(int width, int height) {
        fboWidth = width;
        fboHeight = height;
    }

    public void setScaleType(int rotation) {
        this.rotation = rotation;
    }

    public void setDirection(int mirror) {
        this.mirror = mirror;
    }

    public void setAspectType(int alphaLayout) {
        this.alphaLayout = alphaLayout;
    }

    public void setRightDirection(boolean rightDirection) {
        this.rightDirection = rightDirection;
    }

    public void setUseFramebuffer(boolean useFramebuffer) {
        this.useFramebuffer = useFramebuffer;
    }

    public void setTextureIndex(int sourceTexture) {
        this.sourceTexture = sourceTexture;
    }

    public void prepareShader() {
        init();
    }

    public void onSizeChanged(int width, int height) {
        setSize(width, height);
        // Any earlier framebuffer is deleted first, so resizing replaces it; with the flag off,
        // the filter draws into whatever framebuffer is currently bound.
        deleteFrameBuffer();
        if (!useFramebuffer) {
            return;
        }
        frameBuffer = new int[1];
        frameBufferTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        // Allocates an empty RGBA texture of the new size; draw clears it before each frame.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Attaches the texture as colour attachment 0, then unbinds both so later drawing is
        // unaffected.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            // The viewport uses fboWidth and fboHeight when they are set, otherwise the output
            // size; clearing to transparent black empties the texture before the pass.
            GLES20.glViewport(0, 0, fboWidth > 0 ? fboWidth : outputWidth, fboHeight > 0 ? fboHeight : outputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        super.draw(textureId, cubeBuffer, textureBuffer);
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    @Override
    protected void onDrawArraysPre() {
        // The picture goes on unit 1, and unit 0 is made active again so later texture binds do
        // not replace it.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceTexture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sourceTexture"), 1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "alphaFirst"), alphaLeft ? 1f : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "stacked"), alphaLayout == 1 ? 1f : 0f);
        // Integer division leaves 0 to 3; for example 270 and -90 both give 3, and 100 gives 1.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "quarterTurns"), ((rotation % 360 + 360) % 360) / 90);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "mirror"), mirror != 0 ? 1f : 0f);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "flipY"), rightDirection ? 0f : 1f);
        float[] scale = fillScale();
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "fillScale"), scale[0], scale[1]);
    }

    /**
     * How much of the picture shows on each axis so that it fills the output without stretching:
     * the picture is texWidth x texHeight, the output fboWidth x fboHeight.
     */
    private float[] fillScale() {
        // Example: a 1080x1920 picture with rotation 0 and a 720x720 output gives texAspect 0.5625
        // and outAspect 1, so the scale is (1, 0.5625). The shader then samples only the middle
        // 56.25% of the picture's height, cropping top and bottom while the width fills the
        // output.
        float outW = fboWidth > 0 ? fboWidth : outputWidth;
        float outH = fboHeight > 0 ? fboHeight : outputHeight;
        // Without usable sizes the whole picture is sampled, stretched if the aspects differ.
        if (texWidth <= 0 || texHeight <= 0 || outW <= 0 || outH <= 0) {
            return new float[]{1f, 1f};
        }
        int quarterTurns = ((rotation % 360 + 360) % 360) / 90;
        // An odd number of quarter turns swaps the picture's sides, so a 1920x1080 picture turned
        // 90 degrees counts as 0.5625.
        float texAspect = quarterTurns % 2 == 1 ? texHeight / texWidth : texWidth / texHeight;
        float outAspect = outW / outH;
        // When the picture is wider than the output, only outAspect/texAspect of its width is
        // sampled; otherwise only texAspect/outAspect of its height. One factor is always 1, so
        // the picture fills the output and the excess is cropped.
        if (texAspect > outAspect) {
            return new float[]{outAspect / texAspect, 1f};
        }
        return new float[]{1f, texAspect / outAspect};
    }

    public int getFboTexture() {
        // Returns -1 when the framebuffer is off or has been deleted.
        return frameBufferTexture != null ? frameBufferTexture[0] : -1;
    }

    @Override
    public void release() {
        deleteFrameBuffer();
        super.release();
    }

    private void deleteFrameBuffer() {
        if (frameBufferTexture != null) {
            GLES20.glDeleteTextures(1, frameBufferTexture, 0);
            frameBufferTexture = null;
        }
        if (frameBuffer != null) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer = null;
        }
    }
}
