/*
 * Turns byte arrays into text by decoding them as UTF-8, passing null through as null.
 */
package com.meituan.ssologin.utils.base64;

import java.nio.charset.Charset;

public class ByteConverter {

    private static String newString(final byte[] bytes, final Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    /**
     * 把字节转成字符串
     */
    public static String bytesToString(byte[] bytes) {
        return newString(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
