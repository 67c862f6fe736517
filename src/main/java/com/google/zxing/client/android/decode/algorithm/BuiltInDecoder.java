/*
 * Runs the built-in detector on a frame's primary buffer and, on a hit, tags the result with the
 * algorithm name and the frame's mirror flag.
 */
package com.google.zxing.client.android.decode.algorithm;

import com.google.zxing.client.android.CodeDetector;
import com.google.zxing.client.android.DecodeResult;
import com.google.zxing.client.android.decode.BaseDecoder;
import com.google.zxing.client.android.decode.Frame;

public class BuiltInDecoder extends BaseDecoder {

    @Override protected DecodeResult doDecode(Frame frame) {
        DecodeResult result = CodeDetector.decodeBuiltIn(frame.getWidth(), frame.getHeight(), frame.getData());
        if (result != null) {
            result.setStrategy(buildStrategy(frame.isMirrored()));
        }

        return result;
    }

    /**
     * Leaves binary null and filtered false, so toMap reports an empty binary name.
     */
    private DecodeResult.Strategy buildStrategy(boolean detected) {
        DecodeResult.Strategy strategy = new DecodeResult.Strategy();
        strategy.algorithm = "build-in";
        strategy.detected = detected;
        return strategy;
    }

}
