package com.meituan.msc.common.utils;

/**
 * Compares dotted version names ("1.27.0").
 */
public class VersionUtils {

    /**
     * Negative, zero or positive as v1 is older than, the same as or newer than v2; parts compare
     * as numbers ("1.10" is newer than "1.9"), a missing part counts as 0 and a part that is not a
     * number compares as text.
     */
    public static int compareVersion(String v1, String v2) {
        String[] p1 = v1.split("\\.");
        String[] p2 = v2.split("\\.");
        for (int i = 0; i < Math.max(p1.length, p2.length); i++) {
            String a = i < p1.length ? p1[i] : "0";
            String b = i < p2.length ? p2[i] : "0";
            int result;
            try {
                result = Long.compare(Long.parseLong(a), Long.parseLong(b));
            } catch (NumberFormatException e) {
                result = a.compareTo(b);
            }
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
