/*
 * Computes the raw 16-byte MD5 digest of a byte array with the platform MessageDigest, and returns
 * null when the digest cannot be produced.
 */
package com.meituan.ssologin.util;

import java.security.MessageDigest;

public final class Md5Util {
    /**
     * 计算MD5摘要，失败时返回null
     */
    public static final byte[] md5(byte[] bytes) {
        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(bytes);
            // 获得摘要
            return mdInst.digest();
        } catch (Exception e) {
        }
        return null;
    }
}
