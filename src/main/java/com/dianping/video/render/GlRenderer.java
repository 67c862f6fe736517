/*
 * Runs an input texture through a filter chain and, when an overlay filter is set, blends the
 * overlay on top. The chain is built lazily on the first drawFrame from the layers list, with a
 * plain Filter when that list is empty. Queued tasks are drained at the start of each drawFrame,
 * so they run on the drawing thread before the frame is drawn. The chain and the overlay use
 * vertex buffers of opposite orientation, chosen by isRightDirection.
 */
package com.dianping.video.render;

import android.opengl.GLES20;

import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.FilterChain;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.dianping.video.videofilter.effect.OverlayFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 额外增加的纹理+特效渲染
 */
public class GlRenderer {

    private FilterChain filterGroup;
    private OverlayFilter overlayFilter;
    private FloatBuffer vertexBuffer;
    private FloatBuffer flippedVertexBuffer;
    private FloatBuffer textureBuffer;
    private int width;
    private int height;
    private List<Filter> layers;
    /**
     * A concurrent queue, so tasks can be added from other threads while runPendingTasks drains it
     * on the drawing thread.
     */
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

    public GlRenderer(int width, int height, boolean isRightDirection) {
        this.height = height;
        this.width = width;
        layers = new ArrayList<>();

        float[] texCoordsA = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, isRightDirection);
        vertexBuffer = ByteBuffer.allocateDirect(texCoordsA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) vertexBuffer.put(texCoordsA)).position(0);

        float[] texCoordsB = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, !isRightDirection);
        flippedVertexBuffer = ByteBuffer.allocateDirect(texCoordsB.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) flippedVertexBuffer.put(texCoordsB)).position(0);

        textureBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) textureBuffer.put(AudioTimeUtils.texCoords)).position(0);
    }

    /**
     * 所有的filter效果初始化成功后，通过该方法调用它们的OpenGL方法。
     */
    private void initFilters() {
        // Releases any existing chain before replacing it, so its GL resources are not left
        // allocated.
        if (filterGroup != null) {
            filterGroup.release();
        }
        filterGroup = new FilterChain();
        filterGroup.setCacheEnabled(false);
        filterGroup.setOutputToTexture(true);
        for (Filter f : layers) {
            filterGroup.addFilter(f);
        }
        // Guarantees at least one filter, so with no layers the input is still drawn through a
        // plain Filter.
        if (filterGroup.getFilters().size() == 0) {
            filterGroup.addFilter(new Filter());
        }

        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        filterGroup.init();
        filterGroup.setSize(width, height);
    }

    public void drawFrame(int id) {
        runPendingTasks();
        GLES20.glClearColor(0, 0, 0, 1);
        // Clears before drawing so that nothing from the previous frame remains in the bound
        // target.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        if (filterGroup == null) {
            initFilters();
        }

        filterGroup.draw(id, textureBuffer, vertexBuffer);
        if (overlayFilter != null) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE with ONE_MINUS_SRC_ALPHA adds the overlay colour and scales what lies underneath
            // by one minus the overlay alpha, which is premultiplied-alpha compositing. Blending
            // is switched off again so later draws are not blended.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            overlayFilter.drawOverlay(flippedVertexBuffer);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }

    /**
     * 释放渲染资源
     */
    public void release() {
        if (filterGroup != null) {
            filterGroup.release();
        }
        if (overlayFilter != null) {
            overlayFilter.release();
        }
    }

    private void runPendingTasks() {
        synchronized (pendingTasks) {
            // Drains until the queue is empty, so tasks added while draining also run before this
            // frame is drawn.
            while (!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.poll();
                if (task != null) {
                    task.run();
                }
            }
        }
    }

}
