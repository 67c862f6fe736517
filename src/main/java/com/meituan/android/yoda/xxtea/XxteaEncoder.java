/*
 * Encrypts text with XXTEA under a request code and returns Base64 that XxteaCipher.decrypt
 * reverses. The public encrypt turns the UTF-8 bytes into little-endian words plus a length word,
 * turns the key into four words with fixKey, mixes the words in place, then writes every word back
 * out as four bytes. The length word is encrypted with the data, and decrypt later reads it from
 * the last word to drop the padding.
 */
package com.meituan.android.yoda.xxtea;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA encryption of the answers a step sends (its gesture data), keyed with the request code:
 * the UTF-8 text, its length appended as the last word, encrypted under the first 16 bytes of the
 * key (zero-padded), in Base64.
 */
public final class XxteaEncoder {
    private static final int DELTA = 0x9E3779B9;

    private XxteaEncoder() {
    }

    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
        if (bytes.length == 0) {
            return "";
        }
        // For nonempty text this gives at least two words, so the mixing step always runs. For
        // example, 5 bytes give 2 data words plus the length word.
        int[] v = toIntArray(bytes, true);
        int[] k = toIntArray(fixKey(key.getBytes(StandardCharsets.UTF_8)), false);
        return Base64.encodeToString(toByteArray(encrypt(v, k)), Base64.NO_WRAP);
    }

    /**
     * Here n counts the words after the first one. For 3 words, n is 2 and rounds = 6 + 52 / 3 =
     * 23. For 2 words, there are 32 rounds.
     */
    private static int[] encrypt(int[] v, int[] k) {
        int n = v.length - 1;
        if (n < 1) {
            return v;
        }
        int z = v[n];
        int y;
        int sum = 0;
        int rounds = 6 + 52 / (n + 1);
        while (rounds-- > 0) {
            // sum wraps around within int. Bits 2 and 3 of sum, as e, shift which key word each
            // position uses.
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            // After the loop p equals n, so the last word is mixed with the key word chosen for
            // position n.
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        return v;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static byte[] fixKey(byte[] key) {
        byte[] fixed = new byte[16];
        // Keys longer than 16 bytes are cut off. A 10-byte key gets 6 zero bytes appended.
        System.arraycopy(key, 0, fixed, 0, Math.min(key.length, 16));
        return fixed;
    }

    private static int[] toIntArray(byte[] data, boolean includeLength) {
        int n = (data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1;
        int[] result = new int[includeLength ? n + 1 : n];
        if (includeLength) {
            result[n] = data.length;
        }
        for (int i = 0; i < data.length; i++) {
            // Byte i goes into word i / 4 at bit 8 * (i % 4). For example, byte 5 lands in word 1,
            // shifted by 8.
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }

    private static byte[] toByteArray(int[] data) {
        // The length word is written out too, so 5 bytes of text become 12 output bytes.
        byte[] result = new byte[data.length << 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
        }
        return result;
    }
}
