/*
 * Media entity for a watermark made of an alpha value, a tag string and an Android Bitmap, which
 * getBitmap returns by reference.
 */
package com.dianping.video.template.model.media;

import android.graphics.Bitmap;

import com.dianping.video.template.model.MediaEntity;

public class WatermarkLayer extends MediaEntity {
    private float alpha;
    private String tag;
    private Bitmap bitmap;

    public float getAlpha() {
        return alpha;
    }

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
