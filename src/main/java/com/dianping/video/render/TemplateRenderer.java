/*
 * Combines a source frame with a target texture in two passes. First the source is drawn through a
 * one-filter chain into a texture, then DynamicTemplateFilter uses that texture together with the
 * target while drawing into its own framebuffer. prepare must run before process; it configures
 * the shader from the RenderConfig, or from the output size when there is no config, and rebuilds
 * the chain. release clears both filters, so process must not be called afterwards.
 */
package com.dianping.video.render;

import android.opengl.GLES20;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.render.DynamicTemplateFilter;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.videofilter.gles.FloatParamFilter;
import com.dianping.video.videofilter.gles.TexCoordUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TemplateRenderer {

    private FilterChain filterGroup;
    private DynamicTemplateFilter shaderFilter;
    private RenderConfig config;
    private int width;
    private int height;
    private FloatBuffer textureBuffer;
    private FloatBuffer vertexBuffer;
    private FloatBuffer textureCoords;

    public TemplateRenderer(RenderConfig config, int width, int height) {
        this.config = config;
        this.width = width;
        this.height = height;

        float[] vertexData = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        // Uses non-flipped coordinates for the first pass, while vertexBuffer, built with the flag
        // set, serves the shader pass, so the two passes use opposite orientations.
        float[] textureCoords1 = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, false);
        textureBuffer = ByteBuffer.allocateDirect(textureCoords1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(textureCoords1)).position(0);

        textureCoords = ByteBuffer.allocateDirect(AudioTimeUtils.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureCoords.put(AudioTimeUtils.texCoords)).position(0);

        shaderFilter = new DynamicTemplateFilter();
        // prepare releases the chain created here and replaces it.
        filterGroup = new FilterChain();
        filterGroup.setOutputToTexture(true);
    }

    public void prepare(boolean isRightDirection) {
        // 初始化shader
        if (config != null) {
            shaderFilter.setAlphaLeft(config.looping);
            // The texture width is half the configured width, while the chain is sized to the full
            // width. With a 1440 by 1280 config, the texture is 720 by 1280 and the chain 1440 by
            // 1280. Integer division drops an odd pixel before the float cast.
            shaderFilter.setTexSize((float) (config.width / 2), (float) config.height);
            shaderFilter.setFboSize(width, height);
            shaderFilter.setScaleType(config.rotation);
            shaderFilter.setDirection(config.mirror);
            shaderFilter.setAspectType(config.opacity);
        } else {
            shaderFilter.setTexSize(width, height);
            shaderFilter.setFboSize(width, height);
        }
        shaderFilter.setRightDirection(isRightDirection);
        shaderFilter.prepareShader();
        shaderFilter.setUseFramebuffer(true);
        shaderFilter.onSizeChanged(width, height);

        if (filterGroup != null) {
            filterGroup.release();
        }

        filterGroup = new FilterChain();
        filterGroup.addFilter(new FloatParamFilter());
        filterGroup.init();
        filterGroup.setCacheEnabled(true);
        if (config != null) {
            filterGroup.setSize(config.width, config.height);
        } else {
            // Without a config, the chain is twice the output width, which keeps the same 1 to 2
            // ratio to the texture width set above.
            filterGroup.setSize(width * 2, height);
        }

    }

    public int process(int sourceTexture, int targetTexture) {
        int fboWidth = width * 2;
        int fboHeight = height;
        if (config != null) {
            fboWidth = config.width;
            fboHeight = config.height;
        }
        int[] viewport = new int[4];
        // Saves the caller's viewport so the chain can draw at its own size, then restores it for
        // the shader pass and for later drawing.
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glViewport(0, 0, fboWidth, fboHeight);
        filterGroup.draw(sourceTexture, textureCoords, textureBuffer);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);

        // The chain's output becomes the shader's extra input, so the chain must be drawn first in
        // every process call.
        shaderFilter.setTextureIndex(filterGroup.getOutputTexture());
        shaderFilter.draw(targetTexture, textureCoords, vertexBuffer);
        return shaderFilter.getFboTexture();
    }

    public void release() {
        if (filterGroup != null) {
            filterGroup.release();
            filterGroup = null;
        }

        if (shaderFilter != null) {
            shaderFilter.release();
            shaderFilter = null;
        }
    }

}
