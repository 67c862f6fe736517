package com.meituan.banma.bioassay.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.banma.bioassay.BioassayManager;

/**
 * Device facts the liveness check learns once and keeps across runs.
 */
public final class BioassayPrefs {

    private static final String PREFS_NAME = "bioassay_prefs";
    private static final String KEY_CANNOT_PREVIEW_WITH_RECORDER = "cannot_preview_with_recorder";

    private BioassayPrefs() {
    }

    private static SharedPreferences prefs() {
        return BioassayManager.getInstance().getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** True once recording while previewing has failed on this device. */
    public static boolean isCannotPreviewWithRecorder() {
        return prefs().getBoolean(KEY_CANNOT_PREVIEW_WITH_RECORDER, false);
    }

    public static void setCannotPreviewWithRecorder(boolean cannot) {
        prefs().edit().putBoolean(KEY_CANNOT_PREVIEW_WITH_RECORDER, cannot).apply();
    }
}
