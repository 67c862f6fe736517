/*
 * Small parsing, day-count and path-matching helpers.
 */
package com.meituan.android.cipstorage.util;

import android.text.TextUtils;

import java.io.File;
import java.util.List;

public class StorageUtils {

    public static long daysBetween(long start, long end) {
        // Counts whole days by integer division of the millisecond gap, truncated toward zero: 36
        // hours gives 1, and a reversed 36-hour range gives -1.
        return (end - start) / (24 * 60 * 60 * 1000);
    }

    public static int parseIntOrDefault(String str, int defVal) {
        if (TextUtils.isEmpty(str)) {
            return defVal;
        }
        // Trimming lets " 42 " parse as 42. Whitespace-only, non-numeric or out-of-range text
        // yields defVal.
        str = str.trim();
        try {
            if (TextUtils.isEmpty(str)) {
                return defVal;
            }
            return Integer.parseInt(str);
        } catch (Exception e) {
            return defVal;
        }
    }

    /**
     * whiteList中的name, path，如果后面加上*，表示前缀匹配模式
     */
    public static boolean isFileExcluded(List<String> excludeList, File file, boolean matchName) {
        // Returns false at the first entry that matches and true when nothing matches, including
        // for a null or empty list. matchName chooses between the file name and the absolute path.
        if (excludeList != null && excludeList.size() > 0) {
            for (String s : excludeList) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                // A lone "*" has length 1, so it is compared literally, not treated as match-all.
                if (s.length() > 1 && s.endsWith("*")) {
                    String t = s.substring(0, s.length() - 1);
                    if (matchName && file.getName().startsWith(t)) {
                        return false;
                    }
                    if (!matchName && file.getAbsolutePath().startsWith(t)) {
                        return false;
                    }
                } else {
                    if (matchName && file.getName().equals(s)) {
                        return false;
                    }
                    if (!matchName && file.getAbsolutePath().equals(s)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

}
