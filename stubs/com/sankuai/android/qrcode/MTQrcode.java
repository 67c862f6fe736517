package com.sankuai.android.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Binarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the native QR reader library (outside code, a native library that can't be loaded
 * here): reads QR codes from luminance bytes with zxing. The algorithm number picks the effort
 * (1 the plain reader, 4 the harder one) and the binary number the thresholding (3 a global
 * histogram, others the local one).
 */
public final class MTQrcode {

    private MTQrcode() {
    }

    public static boolean isEnable() {
        return true;
    }

    public static MTQRData decode(byte[] data, int width, int height, int algorithm, int binary) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        Binarizer binarizer = binary == 3 ? new GlobalHistogramBinarizer(source) : new HybridBinarizer(source);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        if (algorithm >= 4) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(binarizer), hints);
            return new MTQRData(result.getText());
        } catch (ReaderException e) {
            return null;
        }
    }

    public static String getAlgorithmName(int algorithm) {
        return algorithm >= 4 ? "mtqr-hard" : "mtqr";
    }

    public static String getBinaryName(int binary) {
        return binary == 3 ? "global" : "hybrid";
    }
}
