/*
 * Formats a byte count with B, KB, MB or GB units at 1024 steps, rounded to two decimals.
 */
package com.meituan.msc.common.utils;

public class FileSizeFormatter {

    public static String formatStringLength(String str) {
        // The count is the number of UTF-16 chars, not the encoded byte length; null counts as 0.
        long bytes = str == null ? 0 : str.length();
        return formatByteSize(bytes);
    }

    public static String formatByteSize(long byteSize) {
        if (byteSize == 0L) {
            return "0B";
        } else if (byteSize < 1024L) {
            return byteSize + "B";
        } else if (byteSize < 1048576L) {
            // For 1536 bytes, 1536 * 100 / 1024 = 150, and 150 / 100 gives "1.5KB".
            return (double) Math.round((double) byteSize * 100.0D / 1024.0D) / 100.0D + "KB";
        } else {
            return byteSize < 1073741824L ? (double) Math.round((double) byteSize * 100.0D / 1048576.0D) / 100.0D + "MB" : (double) Math.round((double) byteSize * 100.0D / 1.073741824E9D) / 100.0D + "GB";
        }
    }

}
