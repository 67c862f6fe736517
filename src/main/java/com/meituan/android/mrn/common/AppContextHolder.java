package com.meituan.android.mrn.common;

import android.content.Context;

import com.meituan.android.mrn.engine.MRNEngine;

/**
 * The application context the container was started with; null before MRNEngine.init.
 */
public class AppContextHolder {

    public static Context getContext() {
        return MRNEngine.getContext();
    }
}
