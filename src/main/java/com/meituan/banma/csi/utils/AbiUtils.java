/*
 * Returns the first of Build.SUPPORTED_ABIS, or an empty string if none.
 */
package com.meituan.banma.csi.utils;

import android.os.Build;

/**
 * The device's preferred ABI.
 */
public class AbiUtils {

    public static String getAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 ? abis[0] : "";
    }
}
