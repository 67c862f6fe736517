package com.dianping.video.videofilter.gles;

/**
 * How a texture is turned when it is drawn, in quarter turns.
 */
public enum FillMode {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    /**
     * Degrees are taken modulo 360; anything that is not a quarter turn draws unturned.
     */
    public static FillMode fromRotation(int degrees) {
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
