package com.google.zxing.client.android;

/**
 * Turns the luminance bytes of a frame into opaque grey ARGB pixels.
 */
final class ArgbConverter {

    private ArgbConverter() {
    }

    static int[] convert(byte[] luminance, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int grey = luminance[i] & 0xff;
            pixels[i] = 0xff000000 | (grey << 16) | (grey << 8) | grey;
        }
        return pixels;
    }
}
