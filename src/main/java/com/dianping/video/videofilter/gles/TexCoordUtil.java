/*
 * Picks one of four fixed corner tables by FillMode and returns a fresh copy with the flips
 * applied, so callers may change the result without touching the shared tables.
 */
package com.dianping.video.videofilter.gles;

/**
 * Texture coordinates of the four corners of a full-screen quad (bottom-left, bottom-right,
 * top-left, top-right), turned and mirrored as asked.
 */
public class TexCoordUtil {

    public static final float[] baseTexCoords = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Each turned table changes which texture corner lands on each screen corner: here bottom-left
     * samples (1,0).
     */
    private static final float[] ROTATED_90 = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
    };

    private static final float[] ROTATED_180 = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    private static final float[] ROTATED_270 = {
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
    };

    public static float[] getTexCoords(FillMode mode, boolean flipHorizontal, boolean flipVertical) {
        float[] source;
        switch (mode) {
            case ROTATION_90:
                source = ROTATED_90;
                break;
            case ROTATION_180:
                source = ROTATED_180;
                break;
            case ROTATION_270:
                source = ROTATED_270;
                break;
            default:
                source = baseTexCoords;
                break;
        }
        // Cloning keeps the static tables unchanged by the flips below.
        float[] coords = source.clone();
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                // Flips mirror around 0.5: with ROTATION_90 and flipHorizontal set, the first
                // corner goes from (1,0) to (0,0).
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }
}
