package com.meituan.android.edfu.mbar.util;

import com.google.zxing.BarcodeFormat;
import com.meituan.android.edfu.mbar.camera.decode.MBarResult;

import java.util.List;

/**
 * Stand-in for the mbar scan result (shortened name): the frame width a and height b, whether the
 * frame held several codes (c) and those codes (d); b() is the single decoded text.
 */
public class l extends DecodeResult {
    public float a;
    public float b;
    public boolean c;
    public List<MBarResult> d;

    public l(String text, BarcodeFormat format) {
        super(text, format);
    }

    public String b() {
        return getText();
    }
}
