/*
 * Compresses bytes with gzip entirely in memory.
 */
package com.meituan.android.common.locate.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the SDK's reports.
 */
public class ReporterUtils {

    public static byte[] gz(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(data);
        // Closing writes the gzip trailer, so reading the buffer before this would give incomplete
        // data.
        gzip.close();
        return out.toByteArray();
    }
}
