package com.meituan.msc.common.utils;

import java.nio.charset.Charset;

/**
 * Makes a user agent fit an HTTP header: characters outside printable ASCII (names of the app or
 * device in other scripts, control characters) are written as the %XX escapes of their UTF-8
 * bytes; printable ASCII stays as it is.
 */
public final class UaEncoder {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private UaEncoder() {
    }

    public static String encode(String userAgent) {
        if (userAgent == null) {
            return "";
        }
        StringBuilder sb = null;
        for (int i = 0; i < userAgent.length(); i++) {
            char c = userAgent.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                if (sb != null) {
                    sb.append(c);
                }
                continue;
            }
            if (sb == null) {
                sb = new StringBuilder(userAgent.length() + 16).append(userAgent, 0, i);
            }
            int end = i + 1;
            if (Character.isHighSurrogate(c) && end < userAgent.length() && Character.isLowSurrogate(userAgent.charAt(end))) {
                end++;
            }
            for (byte b : userAgent.substring(i, end).getBytes(UTF_8)) {
                sb.append('%').append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
            }
            i = end - 1;
        }
        return sb != null ? sb.toString() : userAgent;
    }
}
