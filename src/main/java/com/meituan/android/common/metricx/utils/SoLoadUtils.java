/*
 * Wraps System.loadLibrary: a normal return gives SUCCESS, UnsatisfiedLinkError (library missing
 * or not linkable) gives NOT_FOUND, and a null or empty name or any other error gives FAILED.
 */
package com.meituan.android.common.metricx.utils;

import android.content.Context;

/**
 * Loads native libraries and tells how it went instead of throwing.
 */
public class SoLoadUtils {
    public enum LoadStat {
        SUCCESS, NOT_FOUND, FAILED
    }

    public static LoadStat loadLibrary(String libName, Context context) {
        if (libName == null || libName.isEmpty()) {
            return LoadStat.FAILED;
        }
        try {
            System.loadLibrary(libName);
            return LoadStat.SUCCESS;
        } catch (UnsatisfiedLinkError e) {
            return LoadStat.NOT_FOUND;
        } catch (Throwable e) {
            return LoadStat.FAILED;
        }
    }
}
