/*
 * A variant of the base strategy in which any code-0 frame advances the match. Completion needs as
 * many 0 frames as there are expected codes, whatever their values. With no sequence given, it
 * needs three.
 */
package com.meituan.banma.bioassay.strategy;

import com.meituan.banma.bioassay.bean.DetectImage;

public class ZeroCodeStrategy extends BaseStrategy {

    private static int[] zeroCodes = {0, 0, 0};

    @Override
    protected boolean acceptImage(DetectImage image) {
        if (image == null) {
            return false;
        }

        if (image.getCode() != 0) {
            return false;
        } else if (matchIndex < 0) {
            return false;
        } else if (matchIndex >= expectedCodes.length) {
            return true;
        }
        // The expected code at matchIndex is never compared. Only the number of expected codes
        // matters.
        matchIndex++;
        return true;
    }

    public ZeroCodeStrategy(int[] expectedCodes) {
        super(expectedCodes);
        // Runs after the parent constructor and replaces its five-code default with three zeros.
        if (expectedCodes == null || expectedCodes.length == 0) {
            this.expectedCodes = zeroCodes;
        }
    }
}
