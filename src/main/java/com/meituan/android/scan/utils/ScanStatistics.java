/*
 * Sends a page-view event on the statistics "group" channel, recording how the scan page was
 * entered. The value is "h5" when scanType equals "firework" and "home" otherwise, including for a
 * null scanType. The page key is derived from the given activity.
 */
package com.meituan.android.scan.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

public class ScanStatistics {

    public static void reportPageEnter(Activity activity, String scanType) {
        String enterType = "home";
        if (TextUtils.equals(scanType, "firework")) {
            enterType = "h5";

        }

        Map<String, Object> customMap = new HashMap<>();
        customMap.put("enter", enterType);

        Statistics.getChannel("group")
                .writeModelView(
                        AppUtil.generatePageInfoKey(activity),
                        "b_ybyu2a6e",
                        customMap, null
                );
    }

}
