/*
 * Decodes a frame's primary buffer as a QR code with MTQrcode, using a fixed algorithm and
 * binarization pair. A non-empty result is returned with a Strategy naming that same pair.
 */
package com.google.zxing.client.android.decode.algorithm;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.BaseDecoder;
import com.google.zxing.client.android.decode.Frame;
import com.sankuai.android.qrcode.MTQRData;
import com.sankuai.android.qrcode.MTQrcode;

public class MtQrDecoder extends BaseDecoder {

    @Override protected DecodeResult doDecode(Frame frame) {
        String text = null;

        MTQRData qrData = MTQrcode.decode(frame.getData(), frame.getWidth(), frame.getHeight(),
                4, 3);
        if (qrData != null) {
            text = qrData.getResult();
        }
        // A null MTQRData or an empty string both fall through to null. The strategy reuses the
        // constants 4 and 3 passed to decode, so the logged names match the call, and filtered
        // stays false.
        if (!TextUtils.isEmpty(text)) {
            DecodeResult decodeResult = new DecodeResult(text, BarcodeFormat.QR_CODE);
            decodeResult.setStrategy(buildStrategy(4,
                    3, frame.isMirrored()));
            return decodeResult;
        }
        return null;
    }

    private DecodeResult.Strategy buildStrategy(int algorithm, int binary, boolean detected) {
        DecodeResult.Strategy strategy = new DecodeResult.Strategy();
        strategy.algorithm = MTQrcode.getAlgorithmName(algorithm);
        strategy.binary = MTQrcode.getBinaryName(binary);
        strategy.detected = detected;
        return strategy;
    }
}
