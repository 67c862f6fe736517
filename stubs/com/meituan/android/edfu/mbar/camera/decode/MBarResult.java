package com.meituan.android.edfu.mbar.camera.decode;

/**
 * Stand-in for one code found in a camera frame by the mbar decoder: its text and the corners of
 * its box in frame pixels.
 */
public class MBarResult {
    public String result;
    public float x0;
    public float y0;
    public float x1;
    public float y1;

    public MBarResult(String result, float x0, float y0, float x1, float y1) {
        this.result = result;
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }
}
