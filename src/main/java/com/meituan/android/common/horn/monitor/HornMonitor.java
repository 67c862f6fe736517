package com.meituan.android.common.horn.monitor;

import com.meituan.android.common.horn.InnerHorn;

/**
 * Debug switch of the client's monitoring: the flag {@code Horn.debug(Context, boolean)} sets.
 */
public class HornMonitor {

    public static void setDebug(boolean debug) {
        InnerHorn.isDebug = debug;
    }
}
