package com.sankuai.meituan.mapfoundation.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests as hex text.
 */
public final class DigestUtils {

    private DigestUtils() {
    }

    /**
     * The digest of data under algorithm as hex pairs joined by separator (none when null), in
     * upper case when upperCase is set; null when the algorithm is unknown.
     */
    public static String hexDigest(byte[] data, String algorithm, String separator, boolean upperCase) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        StringBuilder sb = new StringBuilder(digest.length * 3);
        for (int i = 0; i < digest.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format(upperCase ? "%02X" : "%02x", digest[i] & 0xff));
        }
        return sb.toString();
    }
}
