package com.meituan.msc.mmpviews.shell.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Makes a blurred copy of what a view draws (CSS filter: blur): prepare sizes the work for a blur
 * radius, blur renders the view and blurs it, getBitmap gives the result.
 */
public class BlurHelper {

    private static final int DOWNSCALE = 4;

    private int radius;
    @Nullable
    private Bitmap bitmap;

    /**
     * radiusPx: the blur radius in px; the view's current size decides the bitmap's.
     */
    public void prepare(float radiusPx, View view) {
        radius = Math.max(1, Math.round(radiusPx / DOWNSCALE));
        int width = Math.max(1, view.getWidth() / DOWNSCALE);
        int height = Math.max(1, view.getHeight() / DOWNSCALE);
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
    }

    public void blur(View view) {
        if (bitmap == null) {
            prepare(radius * DOWNSCALE, view);
        }
        bitmap.eraseColor(0);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        view.draw(canvas);
        boxBlur(bitmap, radius);
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Two passes (horizontal, vertical) of a box blur of the given radius, in place.
     */
    private static void boxBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] out = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        pass(pixels, out, w, h, radius, true);
        pass(out, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static void pass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int index = horizontal ? line * w + i : i * w + line;
                out[index] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
