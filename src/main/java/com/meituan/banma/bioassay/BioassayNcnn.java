/*
 * Binds to the native liveness library, which is loaded once when the class is first used. Each
 * call runs in native code, and most calls take a detection mode; DetectThread initialises modes 0
 * to 3 plus a separate face detector.
 */
package com.meituan.banma.bioassay;

public class BioassayNcnn {
    static {
        System.loadLibrary("bioassay_v7a");
    }
    public native float[] Bioassay(int width, int height, int rotate, int mode, byte[] yuvData);
    public native int SetValidArea(float x0, float y0, float x1, float y1);
    public native int BioassayInit(String saveDir, int mode);
    public native void  BioassayDeInit(int mode);
    public native String GetBioassayVersion();
    public native String GetModelVersion(int mode);
    public native int FacedetectInit(String saveDir);
    public native void  FacedetectDeInit();
}
