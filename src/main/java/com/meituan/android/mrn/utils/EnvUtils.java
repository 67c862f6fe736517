package com.meituan.android.mrn.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.engine.MRNEngine;

/**
 * The environment the container runs in: a debuggable build is the dev environment, a release
 * build the common one.
 */
public class EnvUtils {

    public enum EnvType {
        common,
        dev
    }

    public static EnvType getEnvType() {
        Context context = MRNEngine.getContext();
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return EnvType.dev;
        }
        return EnvType.common;
    }
}
