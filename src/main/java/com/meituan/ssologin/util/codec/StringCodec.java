/*
 * Converts a byte array to a String as UTF-8, returning null instead of failing when the array is
 * null.
 */
package com.meituan.ssologin.util.codec;

import java.nio.charset.Charset;

public class StringCodec {

    private static String newString(byte[] bytes, Charset charset) {
        return bytes == null ? null : new String(bytes, charset);
    }

    public static String toUtf8String(byte[] bytes) {
        return newString(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
