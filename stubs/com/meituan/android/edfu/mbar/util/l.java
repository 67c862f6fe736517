package com.meituan.android.edfu.mbar.util;

import com.google.zxing.BarcodeFormat;
import com.meituan.android.edfu.mbar.camera.decode.MBarResult;

import java.util.List;

/**
 * Stand-in for the mbar scan result (shortened name): the frame width a and height b, whether the
 * frame held several codes (c) and those codes (d); b() is the single decoded text, getType() its
 * code type.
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

    public boolean isSuccess() {
        return getText() != null && !getText().isEmpty();
    }

    /**
     * The code's type, from its barcode format; null when the format is unknown or has no type here.
     */
    public CodeType getType() {
        BarcodeFormat format = c();
        if (format == null) {
            return null;
        }
        switch (format) {
            case QR_CODE:
                return CodeType.QR_CODE;
            case DATA_MATRIX:
                return CodeType.DATA_MATRIX;
            case PDF_417:
                return CodeType.PDF_417;
            case EAN_13:
                return CodeType.EAN_13;
            case EAN_8:
                return CodeType.EAN_8;
            case UPC_A:
                return CodeType.UPC_A;
            case CODE_128:
                return CodeType.CODE_128;
            case CODE_39:
                return CodeType.CODE_39;
            default:
                return null;
        }
    }
}
