/*
 * Encrypts text with AES (ECB mode, PKCS5 padding) and returns the ciphertext as single-line
 * Base64, and separately turns a raw key string into a fixed 32-character key. encryptToBase64 is
 * the entry point: it returns null for empty content, encryptAes returns null on any exception,
 * and toBase64 passes that null through. normalizeKey pads with '0' or truncates, then swaps the
 * two halves. padWithChar and padWithString hand work to each other depending on the pad length.
 */
package com.sankuai.meituan.mapsdk.mapcore.net;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

final class CryptoUtils {

    /**
     * 对二进制的加密串，按照Base64编码到字符串
     */
    private static String toBase64(byte[] encrypted) {
        if (encrypted == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line with no inserted line breaks.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 使用AES加密
     *
     * @param content 原文
     * @param key     密钥
     * @return 二进制加密文
     */
    private static byte[] encryptAes(String content, String key) {
        javax.crypto.KeyGenerator kgen;
        try {
            kgen = KeyGenerator.getInstance("AES");
            kgen.init(128);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's bytes are used directly as the AES key, so their length must be 16, 24 or
            // 32 bytes or init throws; a 32-character ASCII key from normalizeKey gives 32 bytes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            byte[] byteContent = content.getBytes(StandardCharsets.UTF_8);
            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            // Every failure is printed and swallowed, so callers only ever see a null result.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用key加密content，并且结果以Base64的方式
     *
     * @param content 要加密的文本
     * @param key     密钥
     * @return 以Base64编码的加密文字
     */
    static String encryptToBase64(String content, String key) {
        // Null or empty content returns before any cipher work is done.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        byte[] result = encryptAes(content, key);
        return toBase64(result);
    }

    /**
     * 规范化密钥，必须要32位，而且顺序调整为后16位放在前16位。
     *
     * @param raw 输入密钥
     * @return 规范化后的密钥
     */
    static String normalizeKey(String raw) {
        // raw must not be null, since length() is called on it directly; "abc" becomes "abc"
        // followed by 29 '0' characters, and a 40-character key keeps only its first 32.
        int paddingLen = 32;
        int len = raw.length();
        if (len < paddingLen) {
            raw = padWithChar(raw, paddingLen, '0');
        } else if (len > paddingLen) {
            raw = raw.substring(0, paddingLen);
        }
        // Swaps the halves, e.g. "0123456789abcdefABCDEFGHIJKLMNOP" becomes
        // "ABCDEFGHIJKLMNOP0123456789abcdef".
        return raw.substring(16) + raw.substring(0, 16);
    }

    private static String padWithChar(String str, int size, char padChar) {
        if (str == null) {
            return null;
        }
        int pads = size - str.length();
        if (pads <= 0) {
            return str;
        }
        // Over 8192 pads delegates to padWithString, which only sends single-character pads of
        // 8192 or fewer back here, so the two calls cannot bounce forever.
        if (pads > 8192) {
            return padWithString(str, size, String.valueOf(padChar));
        }
        char[] padding = new char[pads];
        Arrays.fill(padding, padChar);
        return str.concat(new String(padding));
    }

    private static String padWithString(String str, int size, String padStr) {
        if (str == null) {
            return null;
        }
        if (TextUtils.isEmpty(padStr)) {
            padStr = "";
        }
        final int padLen = padStr.length();
        final int strLen = str.length();
        final int pads = size - strLen;
        if (pads <= 0) {
            return str;
        }
        if (padLen == 1 && pads <= 8192) {
            return padWithChar(str, size, padStr.charAt(0));
        }

        // A pad string of the exact needed length is appended whole, and a longer one is cut to
        // fit.
        if (pads == padLen) {
            return str.concat(padStr);
        } else if (pads < padLen) {
            return str.concat(padStr.substring(0, pads));
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            // Repeats the pad string cyclically, e.g. "ab" with 5 pads gives "ababa".
            for (int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return str.concat(new String(padding));
        }
    }
}
