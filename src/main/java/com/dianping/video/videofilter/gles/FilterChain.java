package com.dianping.video.videofilter.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another: each pass draws into a framebuffer texture that the next
 * pass reads. The last pass draws to the current target, or, with output to texture on, into a
 * framebuffer of its own that getOutputTexture() returns.
 */
public class FilterChain extends Filter {

    private final List<Filter> filters = new ArrayList<>();
    private boolean outputToTexture;
    private int[] frameBuffers;
    private int[] frameBufferTextures;
    private int fboWidth;
    private int fboHeight;

    public void addFilter(Filter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * Keeps the chain's result in a texture for getOutputTexture(): the same switch as
     * setOutputToTexture, whichever is called last wins.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.outputToTexture = cacheEnabled;
    }

    public void setOutputToTexture(boolean outputToTexture) {
        this.outputToTexture = outputToTexture;
    }

    @Override
    public void init() {
        super.init();
        for (Filter filter : filters) {
            filter.init();
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        for (Filter filter : filters) {
            filter.setSize(width, height);
        }
        int count = outputToTexture ? filters.size() : filters.size() - 1;
        if (frameBuffers != null && frameBuffers.length == count
                && fboWidth == width && fboHeight == height) {
            return;
        }
        deleteFrameBuffers();
        if (count <= 0) {
            return;
        }
        fboWidth = width;
        fboHeight = height;
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        GLES20.glGenFramebuffers(count, frameBuffers, 0);
        GLES20.glGenTextures(count, frameBufferTextures, 0);
        for (int i = 0; i < count; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * The first pass reads textureId with the caller's buffers; later passes read the previous
     * framebuffer with the same buffers.
     */
    @Override
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int input = textureId;
        int size = filters.size();
        for (int i = 0; i < size; i++) {
            boolean toFrameBuffer = frameBuffers != null && i < frameBuffers.length;
            if (toFrameBuffer) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            filters.get(i).draw(input, cubeBuffer, textureBuffer);
            if (toFrameBuffer) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                input = frameBufferTextures[i];
            }
        }
    }

    /**
     * The texture the last pass drew into, or -1 while the chain draws straight to the target.
     */
    public int getOutputTexture() {
        if (!outputToTexture || frameBufferTextures == null || frameBufferTextures.length == 0) {
            return -1;
        }
        return frameBufferTextures[frameBufferTextures.length - 1];
    }

    @Override
    public void release() {
        deleteFrameBuffers();
        for (Filter filter : filters) {
            filter.release();
        }
        super.release();
    }

    private void deleteFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }
}
