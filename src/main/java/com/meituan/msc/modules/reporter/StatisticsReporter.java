/*
 * Logs and then writes a system-check event to the statistics channel named group, keyed by the
 * page info key generated from the given activity, with a fixed category id.
 */
package com.meituan.msc.modules.reporter;

import android.app.Activity;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;

import java.util.Map;

public class StatisticsReporter {
    public static void reportSystemCheck(Activity activity, String c_point, Map<String, Object> params) {
        MSCLogger.debug("StatisticsReporter", "reportSC", activity, c_point, params);
        Statistics.getChannel("group")
                .writeSystemCheck(AppUtil.generatePageInfoKey(activity), c_point, params, "c_group_lrimotms");
    }
}
