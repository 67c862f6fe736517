/*
 * Splits a compact string of type-length-value segments into ScanInfo objects keyed by numeric
 * type, through one lazily created shared instance.
 */
package com.meituan.android.scan.utils;

import android.text.TextUtils;

import com.meituan.android.scan.model.ScanInfo;

import java.util.HashMap;
import java.util.Map;

public class ResultParser {

    private static ResultParser instance;

    private ResultParser() {

    }

    public static ResultParser getInstance() {
        if (instance == null) {
            instance = new ResultParser();
        }
        return instance;
    }


    public Map<Integer, ScanInfo> parseResults(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }

        Map<Integer, ScanInfo> infos = new HashMap<>();
        int start = 0;

        // 每段格式：2位类型 + 2位长度 + 对应长度的内容
        while (start < raw.length()) {
            int typeEnd = start + 2;
            int type;
            int length;
            String value;
            try {
                // Example: "0105hello0203abc" gives type 1 with length 5 and value hello, then
                // type 2 with value abc. The name is stored as "1", not "01". A later segment with
                // the same type replaces the earlier one.
                type = Integer.parseInt(raw.substring(start, typeEnd));
                int lengthEnd = typeEnd + 2;
                length = Integer.parseInt(raw.substring(typeEnd, lengthEnd));
                start = lengthEnd + length;
                value = raw.substring(lengthEnd, start);
            } catch (Exception e) {
                return null;
            }
            ScanInfo info = new ScanInfo();
            info.setName(String.valueOf(type));
            info.setLength(length);
            info.setValue(value);
            infos.put(type, info);
        }

        return infos;
    }
}
