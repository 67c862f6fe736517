package com.meituan.android.facedetection.algo;

/**
 * Stand-in for the native face liveness detector (a device library that cannot run here). A frame
 * comes with the action the face in it performs, as the camera stand-in hands it in; the detector
 * reports that action for a frame that holds an image, and NO_FACE for an empty one.
 */
public class FaceLivenessDet {
    public static final int NO_FACE = -1;

    public int detect(byte[] image, int action) {
        return image == null || image.length == 0 ? NO_FACE : action;
    }
}
