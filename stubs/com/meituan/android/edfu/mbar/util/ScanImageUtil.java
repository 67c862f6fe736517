package com.meituan.android.edfu.mbar.util;

import android.content.Context;

/**
 * Replacement for the code scanner's image scanning entry: the picture decoder {@link d} finds
 * the code in the image file, and the result arrives on the main thread as an {@link MbarResult}
 * (null when the image holds none).
 */
public class ScanImageUtil {

    public interface ScanCallback {
        void onResult(MbarResult result);
    }

    public static void scanImage(String imagePath, final ScanCallback callback, Context context) {
        d.a(imagePath, new d.c_2() {
            @Override
            public void a(l result) {
                callback.onResult(result == null ? null : new MbarResult(result.getText(), result.c().name()));
            }
        });
    }
}
