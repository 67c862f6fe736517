package com.google.zxing.client.android;

import android.graphics.Rect;

/**
 * The luminance bytes of the scan window cut out of one camera preview frame, with where the
 * window lies in the frame.
 */
public final class PreviewFrame {

    private final byte[] data;
    private final int width;
    private final int height;
    private final int cropLeft;
    private final int cropTop;

    public PreviewFrame(byte[] data, int width, int height, int cropLeft, int cropTop) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.cropLeft = cropLeft;
        this.cropTop = cropTop;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public int getCropTop() {
        return cropTop;
    }

    public Rect getCropRect() {
        return new Rect(cropLeft, cropTop, cropLeft + width, cropTop + height);
    }
}
