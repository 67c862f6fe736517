package com.dianping.video.videofilter.effect;

import android.graphics.Bitmap;

/**
 * One effect filter of a template, such as a sticker: the image file it draws, its size as a share
 * of the frame's width and height, and the bitmap once loaded.
 */
public class EffectFilterConfig {
    public String path;
    public float widthRatio;
    public float heightRatio;
    public transient Bitmap bitmap;

    @Override
    public String toString() {
        return "EffectFilterConfig{path=" + path + ", widthRatio=" + widthRatio + ", heightRatio="
                + heightRatio + ", bitmap=" + bitmap + "}";
    }
}
