package com.meituan.android.mrn.engine;

import android.content.Context;

import com.meituan.android.mrn.utils.EnvUtils;

/**
 * Names the environment bundles are taken from: "product" for a release build, "test" for a
 * debuggable one.
 */
public class EngineUtils {

    public static String getEnv(Context context) {
        return EnvUtils.getEnvType() == EnvUtils.EnvType.common ? "product" : "test";
    }
}
