package com.google.zxing.client.android.camera;

/**
 * A size of the camera preview or of the surface it is shown on, in pixels.
 */
public final class CameraResolution {

    public final int width;

    public final int height;

    public CameraResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
