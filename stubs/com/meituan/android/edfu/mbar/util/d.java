package com.meituan.android.edfu.mbar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Stand-in for the mbar picture decoder (shortened name as the app calls it): a(path, callback)
 * and a(bitmap, callback) decode the code in a picture file or bitmap with zxing on a worker thread
 * and hand the result (null when the picture holds none) to the callback on the main thread; a()
 * drops the pending decode.
 */
public class d {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile int generation;

    public interface c_2 {
        void a(l result);
    }

    public static void a(final String path, final c_2 callback) {
        final int mine = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final l result = decode(BitmapFactory.decodeFile(path));
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == generation && callback != null) {
                            callback.a(result);
                        }
                    }
                });
            }
        }, "mbar-decode").start();
    }

    public static void a(final Bitmap bitmap, final c_2 callback) {
        final int mine = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final l result = decode(bitmap);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == generation && callback != null) {
                            callback.a(result);
                        }
                    }
                });
            }
        }, "mbar-decode").start();
    }

    public static void a() {
        generation++;
    }

    private static l decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            l decoded = new l(result.getText(), result.getBarcodeFormat());
            decoded.a = width;
            decoded.b = height;
            return decoded;
        } catch (Exception e) {
            return null;
        }
    }
}
