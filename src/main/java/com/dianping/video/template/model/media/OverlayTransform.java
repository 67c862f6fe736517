/*
 * Media entity for how an overlay is placed and blended: float X and Y offsets, a mask path and a
 * blend mode string. TextOverlayModel keeps a list of these.
 */
package com.dianping.video.template.model.media;

import com.dianping.video.template.model.MediaEntity;

public class OverlayTransform extends MediaEntity {
    private float offsetX;
    private float offsetY;
    private String maskPath;
    private String blendMode;

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public String getMaskPath() {
        return maskPath;
    }

    public String getBlendMode() {
        return blendMode;
    }
}
