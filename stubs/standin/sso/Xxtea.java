package standin.sso;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The verification server's side of the XXTEA the pages encrypt their gesture data with, and that it
 * encrypts the face step's upload parameters with (key: the request code's first 16 UTF-8 bytes,
 * zero-padded; the text's length in the last word; Base64).
 */
final class Xxtea {
    private static final int DELTA = 0x9E3779B9;

    private Xxtea() {
    }

    static String decrypt(String base64, String key) {
        int[] v = toIntArray(Base64.getDecoder().decode(base64));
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

    static String encrypt(String text, String key) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int n = (bytes.length + 3) >>> 2;
        int[] v = new int[n + 1];
        for (int i = 0; i < bytes.length; i++) {
            v[i >>> 2] |= (0xff & bytes[i]) << ((i & 3) << 3);
        }
        v[n] = bytes.length;
        byte[] fixedKey = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, fixedKey, 0, Math.min(keyBytes.length, 16));
        int[] k = toIntArray(fixedKey);
        int z = v[n];
        int y;
        int sum = 0;
        int rounds = 6 + 52 / (n + 1);
        while (rounds-- > 0) {
            sum += DELTA;
            int e = (sum >>> 2) & 3;
            int p;
            for (p = 0; p < n; p++) {
                y = v[p + 1];
                z = v[p] += mx(sum, y, z, p, e, k);
            }
            y = v[0];
            z = v[n] += mx(sum, y, z, p, e, k);
        }
        byte[] out = new byte[v.length << 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return Base64.getEncoder().encodeToString(out);
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    private static int[] toIntArray(byte[] data) {
        int[] result = new int[(data.length + 3) >>> 2];
        for (int i = 0; i < data.length; i++) {
            result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
        }
        return result;
    }
}
