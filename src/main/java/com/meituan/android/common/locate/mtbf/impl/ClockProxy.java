package com.meituan.android.common.locate.mtbf.impl;

import com.meituan.android.time.SntpClock;

/**
 * The time the crash store and upload stamp their records with: the network-corrected clock.
 */
public class ClockProxy {

    public static long currentTimeMillis() {
        return SntpClock.currentTimeMillis();
    }
}
