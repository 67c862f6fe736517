package com.sankuai.common.utils;

import java.security.MessageDigest;

/**
 * Replacement for the common-utils MD5 helper (outside library): lower-case hex digest.
 */
public class MD5 {

    public static String getMessageDigest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
