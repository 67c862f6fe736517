/*
 * Runs one of two mbar detector entry points on a frame, chosen by the mode given at construction,
 * and tags any hit with the mbar algorithm name and the frame's mirror flag.
 */
package com.google.zxing.client.android.decode.algorithm;

import com.google.zxing.client.android.CodeDetector;
import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.BaseDecoder;
import com.google.zxing.client.android.decode.Frame;

public class MbarDecoder extends BaseDecoder {

    public static final int MBAR_SCALING = 0;
    public static final int FULL_SCALING = 1;

    private int mode;

    public MbarDecoder(int mode) {
        this.mode = mode;
    }

    /**
     * A mode other than MBAR_SCALING or FULL_SCALING calls no detector and always returns null,
     * which BaseDecoder reports as a miss.
     */
    @Override protected DecodeResult doDecode(Frame frame) {
        DecodeResult result = null;
        if (mode == MBAR_SCALING) {
            result = CodeDetector.decodeMbarScaled(frame.getWidth(), frame.getHeight(), frame.getData());
        } else if (mode == FULL_SCALING) {
            result = CodeDetector.decodeMbarFull(frame.getWidth(), frame.getHeight(), frame.getData());
        }

        if (result != null) {
            result.setStrategy(buildStrategy(frame.isMirrored()));
        }

        return result;
    }

    private DecodeResult.Strategy buildStrategy(boolean detected) {
        DecodeResult.Strategy strategy = new DecodeResult.Strategy();
        strategy.algorithm = "mbar";
        strategy.detected = detected;
        return strategy;
    }
}
