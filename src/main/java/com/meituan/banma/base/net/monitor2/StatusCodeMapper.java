package com.meituan.banma.base.net.monitor2;

public class StatusCodeMapper {
    // 0 means success; other codes in (0, 1000) are shifted up by 1000.
    public static int mapCode(int originCode) {
        if (originCode == 0) {
            return 200;
        }
        // Examples: 0 -> 200, 5 -> 1005, 1000 -> 1000, -1 -> -1.
        if (originCode >= 1000 || originCode <= 0) {
            return originCode;
        }
        return 1000 + originCode;
    }
}
