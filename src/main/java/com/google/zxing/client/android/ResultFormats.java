package com.google.zxing.client.android;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;

import java.util.Locale;

/**
 * Reads the format name a reader reports ("QR_CODE", "qrcode", "EAN-13", "code128"...) as a
 * {@link BarcodeFormat}; unknown or empty names give null.
 */
final class ResultFormats {

    private ResultFormats() {
    }

    static BarcodeFormat parseFormat(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String key = name.trim().toUpperCase(Locale.US).replace("-", "").replace("_", "").replace(" ", "");
        if ("QRCODE".equals(key) || "QR".equals(key)) {
            return BarcodeFormat.QR_CODE;
        }
        for (BarcodeFormat format : BarcodeFormat.values()) {
            if (format.name().replace("_", "").equals(key)) {
                return format;
            }
        }
        return null;
    }
}
