package com.meituan.android.common.weaver.impl.utils;

import android.support.annotation.NonNull;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;

/**
 * Log sink of first-screen detection. The base logger drops everything; a development logger is
 * installed through sLogger.
 */
public class Logger {

    public static volatile Logger sLogger;

    private static final Logger EMPTY = new Logger();

    @NonNull
    public static Logger getLogger() {
        Logger logger = sLogger;
        return logger != null ? logger : EMPTY;
    }

    public void df(String tag, Object... args) {
    }

    public void d(Object... args) {
    }

    public void d(String msg) {
    }

    /**
     * Called with the checker after one pass over the view tree.
     */
    public void afterOnePiece(@NonNull GridsChecker checker) {
    }

    public void update18Grids(int bitsRaw, int bitsRelated, int bitsHit, int bitsPic, int bitsDraw) {
    }
}
