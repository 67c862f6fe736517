/*
 * Per-frame drawing state made of texture and vertex coordinate buffers plus the list of filters
 * to apply, all set and read directly by callers.
 */
package com.dianping.video.codec;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class FrameRenderInfo {
    public FloatBuffer textureBuffer;
    public FloatBuffer vertexBuffer;
    public ArrayList<RenderFilterInfo> renderFilterInfos;

    public void setVertexBuffer(FloatBuffer vertexBuffer) {
        this.vertexBuffer = vertexBuffer;
    }

    public void setTextureBuffer(FloatBuffer textureBuffer) {
        this.textureBuffer = textureBuffer;
    }

    public ArrayList<RenderFilterInfo> getRenderFilterInfos() {
        return renderFilterInfos;
    }

    @Override
    public String toString() {
        // Prints only the filter list; the two buffers are left out.
        return "FrameRenderInfo{" +
                "renderFilterInfos=" + renderFilterInfos +
                '}';
    }
}
