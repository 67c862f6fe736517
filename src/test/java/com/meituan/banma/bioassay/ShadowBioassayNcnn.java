package com.meituan.banma.bioassay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native ncnn face engine (libbioassay_v7a), which can't run here: it loads
 * nothing and reports, for every frame, the face the test puts before the camera
 * ({@link #showFace}): result[0] the code, result[1] the score, in a result of the engine's length.
 */
@Implements(BioassayNcnn.class)
public class ShadowBioassayNcnn {

    private static volatile float[] face;
    private static final Set<Integer> initedModes = new HashSet<>();

    public static void showFace(int code, float score) {
        float[] result = new float[16];
        result[0] = code;
        result[1] = score;
        face = result;
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected float[] Bioassay(int width, int height, int rotate, int mode, byte[] yuvData) {
        synchronized (initedModes) {
            if (!initedModes.contains(mode) || yuvData == null || yuvData.length < width * height) {
                return null;
            }
        }
        float[] seen = face;
        return seen == null ? null : seen.clone();
    }

    @Implementation
    protected int SetValidArea(float x0, float y0, float x1, float y1) {
        return 0;
    }

    @Implementation
    protected int BioassayInit(String saveDir, int mode) {
        synchronized (initedModes) {
            initedModes.add(mode);
        }
        return 0;
    }

    @Implementation
    protected void BioassayDeInit(int mode) {
        synchronized (initedModes) {
            initedModes.remove(mode);
        }
    }

    @Implementation
    protected String GetBioassayVersion() {
        return "ncnn-stand-in";
    }

    @Implementation
    protected String GetModelVersion(int mode) {
        return "model-" + mode;
    }

    @Implementation
    protected int FacedetectInit(String saveDir) {
        return 0;
    }

    @Implementation
    protected void FacedetectDeInit() {
    }
}
