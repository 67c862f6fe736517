/*
 * Helpers for the helmet code: turn hex text into characters, join byte chunks in order, and pick
 * the strongest helmet from scan results.
 */
package com.meituan.banma.starfire.h.util;

import android.text.TextUtils;

import com.meituan.banma.bluetooth.utils.BleUtils;
import com.meituan.banma.bluetooth.scan.ScanResult;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 头盔工具类
 */

public class HelmetUtils {
    /**
     * Each pair of hex digits becomes one char with that code. A trailing odd digit is ignored
     * because the loop stops at length-1, so "414" gives "A". Non-hex digits throw
     * NumberFormatException.
     */
    public static String hexToString(String txtInHex) {
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
        //49204c6f7665204a617661 split into two characters 49, 20, 4c...
        for (int i = 0; i < txtInHex.length() - 1; i += 2) {
            //grab the hex in pairs
            String output = txtInHex.substring(i, (i + 2));
            //convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            //convert the decimal to character
            sb.append((char) decimal);

            temp.append(decimal);
        }
        return sb.toString();
    }

    /**
     * Null or empty input gives BleUtils.EMPTY_BYTES; otherwise the chunks are joined in list
     * order.
     */
    public static byte[] concatChunks(List<byte[]> chunks) {
        if (chunks == null || chunks.size() == 0) {
            return BleUtils.EMPTY_BYTES;
        } else {
            byte[] rv = BleUtils.EMPTY_BYTES;
            for (byte[] chunk : chunks) {
                rv = BleUtils.concat(rv, chunk);
            }
            return rv;
        }
    }

    public static ScanResult pickHelmetDevice(List<ScanResult> scanResult) {
        if (scanResult == null || scanResult.size() == 0) {
            return null;
        } else {
            // Sorts the caller's list in place, strongest RSSI first: compare(-50, -70) = -70 -
            // (-50) = -20, so -50 comes first.
            Collections.sort(scanResult, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareRssi((ScanResult) o1, (ScanResult) o2);
                }

                public int compareRssi(ScanResult a, ScanResult b) {
                    return b.rssi - a.rssi;
                }
            });

            // Because of the sort, the first name starting with "MT-K" is the strongest helmet
            // seen. Null when none matches.
            for (ScanResult onceScanResult : scanResult) {
                if (onceScanResult != null && onceScanResult.device != null && !TextUtils.isEmpty(onceScanResult.device.getName())
                        && onceScanResult.device.getName().startsWith("MT-K")) {
                    return onceScanResult;
                }
            }

            return null;
        }
    }
}
