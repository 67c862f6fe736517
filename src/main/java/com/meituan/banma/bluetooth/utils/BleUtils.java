/*
 * Converts between byte arrays and hex strings and joins arrays; null input becomes the shared
 * empty array or an empty string.
 */
package com.meituan.banma.bluetooth.utils;

/**
 * Byte and hex helpers for BLE payloads. Hex output is upper case.
 */
public class BleUtils {

    /**
     * A zero-length array has no elements to change, so one instance can be returned to every
     * caller.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        return toHexStringNoSpace(bytes);
    }

    /**
     * "AA88" gives {0xAA, 0x88}. Spaces are skipped; a trailing odd digit is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return EMPTY_BYTES;
        }
        // Only spaces are removed; any other non-hex character makes parseInt throw
        // NumberFormatException.
        String s = hex.replace(" ", "");
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair parses to 0..255 and the byte cast wraps values above 127, so "AA" becomes
            // -86.
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * "AA 88 FD", bytes separated by a space.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        // Three chars per byte covers two digits plus one separator.
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Shifting a negative byte sign-extends it, so the mask keeps only the high nibble:
            // -86 (0xAA) shifted and masked is 10, printed as "A".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHexStringNoSpace(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * A null side counts as empty, so concat(null, {1}) returns a new one-byte array rather than
     * the argument itself.
     */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] first = a != null ? a : EMPTY_BYTES;
        byte[] second = b != null ? b : EMPTY_BYTES;
        byte[] out = new byte[first.length + second.length];
        System.arraycopy(first, 0, out, 0, first.length);
        System.arraycopy(second, 0, out, first.length, second.length);
        return out;
    }
}
