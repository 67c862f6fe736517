package com.meituan.memory.helper;

import android.os.Debug;

/**
 * Replacement for the memory helper library's PSS reader (outside code): the PSS of this process
 * that falls into no other category, read from the platform's memory stats, in KB; -1 when the
 * platform does not tell.
 */
public class MemoryInfoHelper {

    public static int getOtherPss() {
        try {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            Debug.getMemoryInfo(info);
            String system = info.getMemoryStat("summary.system");
            return system == null ? -1 : Integer.parseInt(system);
        } catch (Throwable e) {
            return -1;
        }
    }
}
