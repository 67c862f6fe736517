/*
 * Draws image stickers over an input texture through a StickerRenderChain. initChain first drops
 * unusable entries from the sticker list and builds the chain at the output size. setBitmapLoader
 * must be called before renderAt, which loads any missing bitmaps and updates the chain for the
 * given time. process then draws only when the chain reports an active sticker.
 */
package com.dianping.video.render;

import com.dianping.video.template.util.BitmapLoader;
import com.dianping.video.template.util.ContextHolder;
import com.dianping.video.template.utils.AudioTimeUtils;
import com.dianping.video.util.UnifyCodeLog;
import com.dianping.video.util.VideoInfoUtils;
import com.dianping.video.videofilter.gles.FillMode;
import com.dianping.video.videofilter.gles.TexCoordUtil;
import com.dianping.video.videofilter.effect.EffectFilterConfig;
import com.dianping.video.videofilter.sticker.StickerRenderChain;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

public class StickerRenderer {

    private List<EffectFilterConfig> stickers;
    private int width;
    private int height;
    private BitmapLoader bitmapLoader;
    private FloatBuffer flipTexCoords;
    private FloatBuffer texCoords;
    private FloatBuffer vertexBuffer;
    private StickerRenderChain stickerChain;

    public StickerRenderer(List<EffectFilterConfig> stickers, int width, int height) {
        this.stickers = stickers;
        this.width = width;
        this.height = height;
        float flipTexCoord[] = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, true);
        // Both coordinate buffers are sized from TexCoordUtil.baseTexCoords. One is filled with
        // the last flag set and the other without it, and process hands both to the chain.
        flipTexCoords = ByteBuffer.allocateDirect(TexCoordUtil.baseTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        flipTexCoords.put(flipTexCoord).position(0);

        float texCoord[] = TexCoordUtil.getTexCoords(FillMode.NORMAL, false, false);
        texCoords = ByteBuffer.allocateDirect(TexCoordUtil.baseTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        texCoords.put(texCoord).position(0);

        vertexBuffer = ByteBuffer.allocateDirect(AudioTimeUtils.vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(AudioTimeUtils.vertexCoords).position(0);
    }

    public void initChain() {
        // Clamping runs before setStickers, so the chain receives only stickers that passed the
        // checks.
        clampStickers();
        stickerChain = new StickerRenderChain();
        stickerChain.setUseFramebuffer(true);
        stickerChain.setStickers(stickers);
        stickerChain.init();
        stickerChain.setSize(width, height);
    }

    // 移除尺寸无效或没有可用图片的贴纸
    private void clampStickers() {
        if (stickers == null) {
            return;
        }
        // Entries are removed from the list given to the constructor, so the caller's list shrinks
        // too. The index steps back after each removal so the element shifted into slot i is
        // checked. A sticker is dropped if either ratio is not positive, or if its path is
        // unavailable and it has no bitmap.
        for (int i = 0; i < stickers.size(); i++) {
            EffectFilterConfig stickerInfo = stickers.get(i);
            boolean remove = stickerInfo.widthRatio <= 0 || stickerInfo.heightRatio <= 0
                    || !VideoInfoUtils.isFileAvailable(stickerInfo.path, ContextHolder.context, ContextHolder.permission) && stickerInfo.bitmap == null;
            if (remove) {
                UnifyCodeLog.e("remove_sticker", "stickerInfo is " + stickerInfo.toString());
                stickers.remove(i);
                --i;
            }
        }
    }

    public void setBitmapLoader(BitmapLoader loader) {
        this.bitmapLoader = loader;
    }

    public void renderAt(long timeUs) {
        if (stickers != null) {
            for (EffectFilterConfig sticker : stickers) {
                // A missing or recycled bitmap is reloaded at the output size scaled by the
                // sticker's ratios. For example, widthRatio 0.25 on a 720-pixel width requests 180
                // pixels.
                if (sticker.bitmap == null || sticker.bitmap.isRecycled()) {
                    sticker.bitmap = bitmapLoader.load(sticker.path, (int) (sticker.widthRatio * width), (int) (sticker.heightRatio * height));
                }
            }
        }
        // The chain must already exist from initChain, since it is used here and in process.
        stickerChain.update(timeUs);
    }

    public int process(int textureId) {
        // When no sticker is active, the input texture passes through untouched.
        if (stickerChain.hasActiveStickers()) {
            stickerChain.draw(textureId, vertexBuffer, flipTexCoords, texCoords);
            return stickerChain.getOutputTexture();
        }
        return textureId;
    }

    public void release() {
        if (stickerChain != null) {
            stickerChain.release();
            stickerChain = null;
        }
    }
}
