package com.sankuai.meituan.mapfoundation.util;

import java.nio.charset.StandardCharsets;

/**
 * Derives the encoding key of a map key: the first 16 hex digits of the key's MD5, so every map
 * key gives its own 16-character key.
 */
public final class KeyDigest {

    private KeyDigest() {
    }

    public static String digest(String mapKey) {
        if (mapKey == null) {
            return null;
        }
        String md5 = DigestUtils.hexDigest(mapKey.getBytes(StandardCharsets.UTF_8), "MD5", null, false);
        return md5 == null ? null : md5.substring(0, 16);
    }
}
