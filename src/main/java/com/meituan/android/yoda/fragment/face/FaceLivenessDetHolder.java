/*
 * Process-wide holder that creates one FaceLivenessDet when the class loads and hands that same
 * detector to every caller of getInstance().getDetector().
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

public class FaceLivenessDetHolder {
    private static final FaceLivenessDetHolder INSTANCE = new FaceLivenessDetHolder();
    private FaceLivenessDet detector = new FaceLivenessDet();

    private FaceLivenessDetHolder() {
    }

    public static FaceLivenessDetHolder getInstance() {
        return INSTANCE;
    }

    public FaceLivenessDet getDetector() {
        return detector;
    }
}
