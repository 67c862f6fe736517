/*
 * Reads a bundled asset fully into memory and decodes it as UTF-8, turning any I/O failure into
 * null.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Reads files bundled in the app's assets.
 */
public final class AssetUtils {

    private AssetUtils() {
    }

    /**
     * The asset's text (UTF-8), or null when it is missing or unreadable.
     */
    @Nullable
    public static String readAsString(Context context, String fileName) {
        // Starts as null so that the finally block closes only a stream that actually opened.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end; a short read writes only the n bytes it filled.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decodes all the bytes at once, so a multi-byte character split across two chunks
            // still comes out whole.
            return new String(out.toByteArray(), Charset.forName("UTF-8"));
        } catch (IOException e) {
            // A missing asset throws here as well, so it gives the same null as a read error.
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored so that it does not replace the text already
                    // read.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
