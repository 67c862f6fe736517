package com.meituan.android.edfu.mbar.util;

import com.google.zxing.BarcodeFormat;

/**
 * Stand-in for a decoded code: its text and its barcode format (null when unknown).
 */
public class DecodeResult {
    private final String text;
    private final BarcodeFormat format;

    public DecodeResult(String text, BarcodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat c() {
        return format;
    }
}
