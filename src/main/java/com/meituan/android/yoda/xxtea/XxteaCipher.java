package com.meituan.android.yoda.xxtea;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * XXTEA decryption of the values the server encrypts for a step (the face step's upload
 * parameters and photo keys), keyed with the request code as XxteaEncoder encrypts: Base64 text,
 * the first 16 bytes of the key (zero-padded), the plain text's length in the last word.
 */
public final class XxteaCipher {
    private static final int DELTA = 0x9E3779B9;

    private XxteaCipher() {
    }

    public static String decrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        int[] v = toIntArray(Base64.decode(data, Base64.NO_WRAP));
        byte[] fixedKey = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, fixedKey, 0, Math.min(keyBytes.length, 16));
        int[] k = toIntArray(fixedKey);
        int n = v.length - 1;
        if (n < 1) {
            throw new IllegalArgumentException("too short");
        }
        int rounds = 6 + 52 / (n + 1);
        int sum = rounds * DELTA;
        int y = v[0];
        int z;
        while (sum != 0) {
            int e = (sum >>> 2) & 3;
            int p;
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= DELTA;
        }
        int length = v[n];
        if (length < 0 || length > n * 4) {
            throw new IllegalArgumentException("bad length");
        }
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length & 3) == 0 ? data.length >>> 2 : (data.length >>> 2) + 1];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }
}
