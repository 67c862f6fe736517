/*
 * Keeps one process-wide, mutable list of accelerometer readings as a public static field.
 */
package com.sankuai.meituan.fingerprint;

import com.meituan.android.common.fingerprint.info.AccelerometerInfo;

import java.util.ArrayList;
import java.util.List;

public class AccelerometerRecords {
    public final static List<AccelerometerInfo> accelerometerInfos = new ArrayList<>();
}
