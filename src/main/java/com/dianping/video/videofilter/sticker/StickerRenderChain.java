/*
 * Stickers are matched by object identity everywhere, in both maps and in containsSticker, never
 * by equals. setUseFramebuffer only takes effect at the next setSize, which builds or drops the
 * offscreen target; draw() then writes into it instead of the bound framebuffer. update() must run
 * before draw() for a new or replaced bitmap to appear, and every method that touches GL needs the
 * thread that owns the context.
 */
package com.dianping.video.videofilter.sticker;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.dianping.video.videofilter.effect.EffectFilterConfig;
import com.dianping.video.videofilter.gles.Filter;
import com.dianping.video.videofilter.render.RenderResources;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Draws the frame and then each sticker over it, centred, at its share of the frame's width and
 * height, blended by the sticker's (premultiplied) alpha. update() turns the stickers' current
 * bitmaps into textures; a sticker without a bitmap is skipped. With the framebuffer on, the
 * result goes into a texture that getOutputTexture() returns.
 */
public class StickerRenderChain extends Filter {

    private List<EffectFilterConfig> stickers = new ArrayList<>();
    /**
     * Bitmap last uploaded per sticker, compared by reference in update() to notice that a
     * sticker's bitmap object was swapped.
     */
    private final Map<EffectFilterConfig, Bitmap> uploadedBitmaps = new IdentityHashMap<>();
    /**
     * GL texture per sticker; an entry owns its texture, which is deleted when the sticker leaves
     * the list, its bitmap is replaced, or release() runs.
     */
    private final Map<EffectFilterConfig, Integer> textures = new IdentityHashMap<>();
    private boolean useFramebuffer;
    private int[] frameBuffer;
    private int[] frameBufferTexture;

    /**
     * Read only by setSize, so the change applies at the next setSize call.
     */
    public void setUseFramebuffer(boolean useFramebuffer) {
        this.useFramebuffer = useFramebuffer;
    }

    /**
     * Null becomes an empty list; the given list itself is kept, so later changes to it are seen
     * by the next update() or draw().
     */
    public void setStickers(List<EffectFilterConfig> stickers) {
        this.stickers = stickers != null ? stickers : new ArrayList<EffectFilterConfig>();
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        // The previous framebuffer and its texture go first, so a resize or switching the
        // framebuffer off leaves none behind.
        deleteFrameBuffer();
        if (!useFramebuffer) {
            return;
        }
        frameBuffer = new int[1];
        frameBufferTexture = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameBufferTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTexture[0]);
        // An empty RGBA texture of the new size (null pixel data) to serve as the colour
        // attachment.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameBufferTexture[0], 0);
        // Unbinds both so later GL calls do not draw into or change the new target.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * Uploads each sticker's bitmap when it is new or was replaced since the last call. Runs on
     * the GL thread.
     */
    public void update(long timeUs) {
        // First pass frees textures of stickers no longer in the list, removing them through the
        // iterator so the map can be changed while it is walked.
        Iterator<Map.Entry<EffectFilterConfig, Integer>> it = textures.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<EffectFilterConfig, Integer> entry = it.next();
            if (!containsSticker(entry.getKey())) {
                GLES20.glDeleteTextures(1, new int[]{entry.getValue()}, 0);
                uploadedBitmaps.remove(entry.getKey());
                it.remove();
            }
        }
        for (EffectFilterConfig sticker : stickers) {
            Bitmap bitmap = sticker.bitmap;
            // A sticker without a usable bitmap keeps any texture it already has; draw() skips it
            // for as long as its bitmap is missing.
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            // Upload again only when the bitmap object changed; new pixels drawn into the same
            // bitmap keep the existing texture.
            if (uploadedBitmaps.get(sticker) == bitmap && textures.containsKey(sticker)) {
                continue;
            }
            Integer old = textures.get(sticker);
            if (old != null) {
                GLES20.glDeleteTextures(1, new int[]{old}, 0);
            }
            // NO_TEXTURE always makes a fresh texture, and false leaves the bitmap to the sticker
            // that holds it.
            int texture = RenderResources.uploadBitmap(bitmap, RenderResources.NO_TEXTURE, false);
            textures.put(sticker, texture);
            uploadedBitmaps.put(sticker, bitmap);
        }
    }

    private boolean containsSticker(EffectFilterConfig sticker) {
        for (EffectFilterConfig s : stickers) {
            if (s == sticker) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one sticker passes the same test draw() uses: it has a texture and a live
     * bitmap.
     */
    public boolean hasActiveStickers() {
        for (EffectFilterConfig sticker : stickers) {
            if (textures.containsKey(sticker) && sticker.bitmap != null && !sticker.bitmap.isRecycled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The frame is drawn with frameTexCoords; the stickers, whose bitmaps are stored top row
     * first, with stickerTexCoords.
     */
    public void draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer stickerTexCoords, FloatBuffer frameTexCoords) {
        // Cleared to transparent black so output pixels not covered by the frame quad start empty.
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glViewport(0, 0, outputWidth, outputHeight);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // The frame goes down first so the stickers blend on top of it.
        draw(textureId, cubeBuffer, frameTexCoords);
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE as the source factor expects colour already multiplied by alpha: a
        // half-transparent white pixel stored as 0.5 in each channel over a frame value of 0.2
        // gives 0.5 + 0.2 × (1 − 0.5) = 0.6.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (EffectFilterConfig sticker : stickers) {
            Integer texture = textures.get(sticker);
            if (texture == null || sticker.bitmap == null || sticker.bitmap.isRecycled()) {
                continue;
            }
            // A new direct buffer is built for every sticker on every draw.
            draw(texture, stickerQuad(sticker.widthRatio, sticker.heightRatio), stickerTexCoords);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        if (frameBuffer != null) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    private static FloatBuffer stickerQuad(float widthRatio, float heightRatio) {
        // Ratios above 1 are capped to the frame; the quad spans ±w and ±h in clip space, so a
        // widthRatio of 0.5 covers x from −0.5 to 0.5, half the frame width, centred.
        float w = Math.min(widthRatio, 1f);
        float h = Math.min(heightRatio, 1f);
        float[] quad = {
                -w, -h,
                w, -h,
                -w, h,
                w, h,
        };
        // Four bytes per float in native order, as GL vertex arrays read them; position 0 so
        // reading starts at the first vertex.
        FloatBuffer buffer = ByteBuffer.allocateDirect(quad.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(quad).position(0);
        return buffer;
    }

    public int getOutputTexture() {
        // −1 when there is no framebuffer: switched off, not sized yet, or released.
        return frameBufferTexture != null ? frameBufferTexture[0] : -1;
    }

    @Override
    public void release() {
        for (Integer texture : textures.values()) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
        textures.clear();
        uploadedBitmaps.clear();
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
