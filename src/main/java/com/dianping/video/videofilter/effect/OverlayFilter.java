/*
 * Uploads a Bitmap once into a GL texture and draws it with the inherited copy shader, using the
 * quad the caller supplies and fixed unturned texture coordinates. The texture id lives in
 * overlayTexture, where -1 means not yet created; release deletes that texture before the program.
 */
package com.dianping.video.videofilter.effect;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.gles.TexCoordUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one image over the frame. The image becomes a texture on the first drawOverlay, on the GL
 * thread; blending is left to the caller.
 */
public class OverlayFilter extends Filter {

    private Bitmap overlay;
    /**
     * -1 means no texture yet; release resets it, so a later drawOverlay runs init again and
     * uploads the bitmap again.
     */
    private int overlayTexture = -1;
    private final FloatBuffer texCoordBuffer;

    public OverlayFilter(Bitmap overlay) {
        this.overlay = overlay;
        // Direct buffer in native order with 4 bytes per float, as glVertexAttribPointer needs for
        // client-side arrays.
        texCoordBuffer = ByteBuffer.allocateDirect(TexCoordUtil.baseTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoordBuffer.put(TexCoordUtil.baseTexCoords).position(0);
    }

    public void drawOverlay(FloatBuffer cubeBuffer) {
        if (!isInitialized()) {
            init();
        }
        // A null or recycled bitmap creates no texture, so the draw is skipped and the upload is
        // retried on each call.
        if (overlayTexture == -1 && overlay != null && !overlay.isRecycled()) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, overlay, 0);
            overlayTexture = textures[0];
        }
        if (overlayTexture != -1) {
            draw(overlayTexture, cubeBuffer, texCoordBuffer);
        }
    }

    @Override
    public void release() {
        if (overlayTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{overlayTexture}, 0);
            overlayTexture = -1;
        }
        super.release();
    }
}
