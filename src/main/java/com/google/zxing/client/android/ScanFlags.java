package com.google.zxing.client.android;

/**
 * Which decoding the scanner uses: true once the code-detection library is loaded (the new
 * scanning with {@link CodeDetector}), false for the older readers.
 */
public final class ScanFlags {

    public static volatile boolean newVersion = false;

    private ScanFlags() {
    }
}
