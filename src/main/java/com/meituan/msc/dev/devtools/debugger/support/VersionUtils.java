/*
 * Parses integers with a fallback, and turns "major.minor.patch" versions into comparable numbers
 * such as 12700 for "1.27.0".
 */
package com.meituan.msc.dev.devtools.debugger.support;

import android.text.TextUtils;

public final class VersionUtils {

    /**
     * @param value 字符串
     * @param res   转换失败的的默认值
     */
    public static int parseIntOrDefault(String value, int res) {
        try {
            // Any failure, including a null or non-numeric value, returns the given default.
            return Integer.parseInt(value);
        } catch (Exception ignore) {
        }
        return res;
    }


    /**
     * 将 SDK 版本的 String 转为数字，
     * 主版本、子版本、维护版本 每个版本值不能超过 99
     */
    public static long parseVersionCode(String version) {

        if (TextUtils.isEmpty(version)) {
            return 0;
        }

        int versionCode;
        try {
            // A suffix after "-" is ignored, so "1.27.0-beta" is read as 1, 27, 0. Fewer than
            // three parts or a non-number throws and yields 0. A part above 99 overlaps the next
            // one: "1.100.0" gives 20000, the same as "2.0.0".
            String[] array = version.split("-")[0].split("\\.");

            versionCode = Integer.parseInt(array[0]) * 10000;
            versionCode += Integer.parseInt(array[1]) * 100;
            versionCode += Integer.parseInt(array[2]);

        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 0;
        }

        return versionCode;
    }

}
