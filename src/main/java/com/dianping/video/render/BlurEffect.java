/*
 * Blurs a texture by shrinking it to a quarter, running four alternating horizontal and vertical
 * blur passes, and enlarging it by four, all inside one FilterChain that process draws in a single
 * call. init builds the chain and draw creates and sizes its GL resources, so the order is
 * constructor, init, draw, then process for each frame and release. setTransformMatrix only takes
 * effect after init(true).
 */
package com.dianping.video.render;

import android.opengl.GLES20;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.model.media.PlaceholderMedia;
import com.dianping.video.template.render.ProgressFilter;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.videofilter.gles.FloatParamFilter;
import com.dianping.video.videofilter.gles.TexCoordUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class BlurEffect {

    private FilterChain filterGroup;
    /**
     * 0.25 and then 4 multiply to 1, so content that is shrunk before the blur passes returns to
     * its original scale afterwards.
     */
    private float[] scales = new float[]{0.25f, 4f};
    private FloatParamFilter transformFilter;
    private FloatBuffer textureBuffer;
    private FloatBuffer vertexBuffer;
    private int viewWidth;
    private int viewHeight;
    private PlaceholderMedia template;

    public BlurEffect(PlaceholderMedia template, int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.template = template;

        float[] vertexData = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(vertexData)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(AudioTimeUtils.texCoords)).position(0);
    }

    public void setTransformMatrix(float[] matrix) {
        if (transformFilter != null) {
            transformFilter.setMatrix(matrix);
        }
    }

    public void init(boolean enableTransform) {
        // The chain order is transform or pass-through filter, scale 0.25, horizontal, vertical,
        // horizontal and vertical blur, then scale 4, seven filters in all.
        filterGroup = new FilterChain();
        if (enableTransform) {
            transformFilter = new FloatParamFilter();
            filterGroup.addFilter(transformFilter);
        } else {
            Filter defaultFilter = new Filter();
            filterGroup.addFilter(defaultFilter);
        }

        List<String> horizontal = ContextHolder.loadShaders("default.vsh", "blurry_fragment_horizontal.fsh", true);
        List<String> vertical = ContextHolder.loadShaders("default.vsh", "blurry_fragment_vertical.fsh", true);

        addScaleFilter(scales[0]);

        int iterator = 4;
        // Even indices take the horizontal shader and odd indices the vertical one. Each pass gets
        // its own ProgressFilter instance built from the shared shader sources.
        for (int i = 0; i < iterator; i++) {
            List<String> shader = (i % 2 == 0) ? horizontal : vertical;
            ProgressFilter shaderFilter = new ProgressFilter(shader.get(0), shader.get(1));
            filterGroup.addFilter(shaderFilter);
        }

        addScaleFilter(scales[1]);
    }

    private void addScaleFilter(float scale) {
        List<String> scaleShader = ContextHolder.loadShaders("default.vsh", "transform_fragment.fsh", true);
        ProgressFilter scaleFilter = new ProgressFilter(scaleShader.get(0), scaleShader.get(1));
        // Start and end values are set equal, so the scale and the opaque alpha of 1 stay the same
        // across the filter's range.
        scaleFilter.setFloatUniform("start_scale_x", scale);
        scaleFilter.setFloatUniform("end_scale_x", scale);
        scaleFilter.setFloatUniform("start_scale_y", scale);
        scaleFilter.setFloatUniform("end_scale_y", scale);
        scaleFilter.setFloatUniform("start_alpha", 1.0f);
        scaleFilter.setFloatUniform("end_alpha", 1.0f);
        filterGroup.addFilter(scaleFilter);
    }

    /**
     * Only sets GL state and creates and sizes the chain's GL resources. It must follow init,
     * because filterGroup is null before init runs.
     */
    public void draw() {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filterGroup.init();
        filterGroup.setSize(viewWidth, viewHeight);
    }

    public int process(int sourceTexture) {
        // -1 marks a missing input and is passed back unchanged instead of being drawn.
        if (sourceTexture == -1) {
            return -1;
        }

        filterGroup.draw(sourceTexture, textureBuffer, vertexBuffer);
        return filterGroup.getOutputTexture();
    }

    public void release() {
        if (filterGroup != null) {
            filterGroup.release();
            filterGroup = null;
        }
    }

}
