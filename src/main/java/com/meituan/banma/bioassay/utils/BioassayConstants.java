package com.meituan.banma.bioassay.utils;

/**
 * Values shared by the liveness-check screens.
 */
public final class BioassayConstants {

    /** Folder under which pictures and videos of the check are written; the liveness screen sets it. */
    public static String defaultTag;

    private BioassayConstants() {
    }
}
