/*
 * Decodes QR codes through MTQrcode in up to two passes: first on the raw frame, then, if a blur
 * helper exists, once more after a successful blur. Each hit carries a Strategy recording the
 * algorithm and binarization names, whether blur came first, and the mirror flag; reset releases
 * the blur helper.
 */
package com.google.zxing.client.android.decode.algorithm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.RenderScriptBlur;
import com.google.zxing.client.android.decode.BaseDecoder;
import com.google.zxing.client.android.decode.Frame;
import com.sankuai.android.qrcode.MTQRData;
import com.sankuai.android.qrcode.MTQrcode;

public class ContextDecoder extends BaseDecoder {

    private RenderScriptBlur renderScriptBlur;

    public ContextDecoder(Context context, boolean withBlur) {
        // The blur helper is created only when requested and the device runs API 17 or later;
        // otherwise the second pass never runs.
        if (withBlur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            renderScriptBlur = new RenderScriptBlur(context);
        }
    }

    @Override protected DecodeResult doDecode(Frame frame) {
        // 使用原始帧解码
        int binaryMode = frame.isMirrored() ? 3 : 1;
        DecodeResult result = decodeWith(frame.getData(), frame.getWidth(), frame.getHeight(),
                binaryMode, frame.isMirrored(), false);
        if (result != null) {
            return result;
        }

        // SDK>=17时先用render script做模糊处理再解码
        if (renderScriptBlur != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // blur's return value only gates the retry: the second decode is handed
            // frame.getData() again, not that return value.
            if (renderScriptBlur.blur(frame.getData(), frame.getWidth(), frame.getHeight()) != null) {
                result = decodeWith(frame.getData(), frame.getWidth(), frame.getHeight(),
                        1, frame.isMirrored(), true);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    private DecodeResult decodeWith(byte [] data, int width, int height, int binaryAlgorithm, boolean detected, boolean filtered) {
        MTQRData mtqrData = MTQrcode.decode(data, width, height,
                1, binaryAlgorithm);
        String t = mtqrData == null ? null : mtqrData.getResult();
        // A null MTQRData and an empty result string are both treated as a miss, returning null.
        if (!TextUtils.isEmpty(t)) {
            DecodeResult.Strategy st = new DecodeResult.Strategy();
            st.algorithm = MTQrcode.getAlgorithmName(1);
            st.binary = MTQrcode.getBinaryName(binaryAlgorithm);
            st.filtered = filtered;
            st.detected = detected;

            DecodeResult result = new DecodeResult(t, BarcodeFormat.QR_CODE);
            result.setStrategy(st);

            return result;
        }

        return null;
    }

    @Override public void reset() {
        super.reset();

        if (renderScriptBlur != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            renderScriptBlur.release();
        }
    }
}
