package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.client.android.PreviewFrame;

import host.camera.CameraStandIn;

/**
 * The scanner's camera: it hands preview frames (luminance bytes) to the decode thread and cuts the
 * scan window, a centred square as wide as the shorter side, out of each frame.
 */
public class CameraManager {

    private static final int MIN_FPS = 15;
    private static final int MAX_FPS = 30;
    private static final int MAX_ZOOM = 100;

    private CameraResolution previewResolution;
    private int zoom;

    public CameraManager(Context context) {
    }

    /** Reads the preview size of the camera; without a camera there is none. */
    public void prepare() {
        Bitmap frame = CameraStandIn.frame();
        previewResolution = frame == null ? null : new CameraResolution(frame.getWidth(), frame.getHeight());
    }

    /**
     * Sends the next preview frame to the handler as message {@code what}: the luminance bytes
     * with the frame's width in arg1 and height in arg2, or null bytes when the camera shows
     * nothing.
     */
    public void requestPreviewFrame(Handler handler, int what) {
        Bitmap frame = CameraStandIn.frame();
        if (frame == null) {
            Message.obtain(handler, what, 0, 0, null).sendToTarget();
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        previewResolution = new CameraResolution(width, height);
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] luminance = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            luminance[i] = (byte) ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000);
        }
        Message.obtain(handler, what, width, height, luminance).sendToTarget();
    }

    /** The scan window of a frame of the given size, or null when the bytes don't fill the frame. */
    public PreviewFrame buildPreviewFrame(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        int side = Math.min(width, height);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        byte[] window = new byte[side * side];
        for (int y = 0; y < side; y++) {
            System.arraycopy(data, (top + y) * width + left, window, y * side, side);
        }
        return new PreviewFrame(window, side, side, left, top);
    }

    public void getFpsRange(int[] range) {
        range[0] = MIN_FPS;
        range[1] = MAX_FPS;
    }

    public boolean isAdaptivePreview() {
        return false;
    }

    public boolean isSurfaceRatioUsed() {
        return false;
    }

    public CameraResolution getPreviewResolution() {
        return previewResolution;
    }

    public CameraResolution getSurfaceResolution() {
        return previewResolution;
    }

    public void setZoom(int zoom) {
        this.zoom = Math.max(0, Math.min(MAX_ZOOM, zoom));
    }

    public int getZoom() {
        return zoom;
    }
}
