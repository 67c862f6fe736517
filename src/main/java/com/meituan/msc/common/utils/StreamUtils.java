package com.meituan.msc.common.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a number of bytes from a stream.
 */
public class StreamUtils {

    /** Up to length bytes, fewer when the stream ends first. */
    public static byte[] readBytes(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[Math.max(length, 0)];
        int read = 0;
        while (read < buffer.length) {
            int n = in.read(buffer, read, buffer.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        if (read == buffer.length) {
            return buffer;
        }
        byte[] result = new byte[read];
        System.arraycopy(buffer, 0, result, 0, read);
        return result;
    }
}
