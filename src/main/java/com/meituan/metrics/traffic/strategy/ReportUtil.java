/*
 * Sends a triggered strategy result to two sinks. reportToBabel builds one structured event with a
 * JSON trace of the live records, and reportToSniffer raises an alert and writes a local log line.
 * Both read request.output, so they expect a check method to have filled reason, mobileTotal and
 * value first.
 */
package com.meituan.metrics.traffic.strategy;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.report.channel.ReportDispatcher;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportUtil {
    static void reportToBabel(@NonNull final StrategyRequest request){
        // Every failure, including a null output or a null record list, is caught and only logged
        // in debug builds, so this method never throws into the handler chain.
        try {
            HashMap<String, Object> reportMap = new HashMap<>();
            reportMap.put("reasonType", request.output.reason);
            JSONArray array = new JSONArray();
            // The raw-typed list is cast; entries without a stream URL are omitted, matching the
            // filter in CommonStrategyHandler.evaluate.
            for (TrafficRecord.LiveRecord live : (List<TrafficRecord.LiveRecord>) request.getRecords()) {
                if (null == live || TextUtils.isEmpty(live.streamUrl)) {
                    continue;
                }
                JSONObject object = new JSONObject();
                object.put("streamUrl", live.streamUrl);
                object.put("duration", live.duration);
                object.put("pageName", String.valueOf(ActivityLifecycleMonitor.pageName));
                object.put("rate", live.rate);
                object.put("mobileBackgroundTotal", live.mobileBackgroundTotal);
                // mobileSumTotal carries only the foreground mobile total; the combined figure is
                // sent separately as mobileTotal below.
                object.put("mobileSumTotal", live.mobileForegroundTotal);
                object.put("resolution", live.resolution);
                object.put("liveType", live.liveType);
                object.put("startTime", TimeUtil.formatTimeStamp(live.startTime));
                object.put("endTime", TimeUtil.formatTimeStamp(live.endTime));

                array.put(object);
            }
            reportMap.put("trace", array.toString());
            reportMap.put("mobileTotal", request.output.mobileTotal);
            reportMap.put("pageName", String.valueOf(ActivityLifecycleMonitor.pageName));
            // Business fields are added only when both the traffic record and its business object
            // exist.
            if (request.getTrafficRecord() != null && request.getTrafficRecord().getBusiness() != null) {
                reportMap.put("bizName", request.getTrafficRecord().getBusiness().getBizName());
                reportMap.put("categoryId", request.getTrafficRecord().getBusiness().getCategoryId());
            }
            // The event tag is the fixed prefix followed directly by the reason, for example
            // ending in BG_NETSTAT, and the metric value is output.value.
            Babel.logRT(new Log.Builder("")
                    .optional(reportMap)
                    .lv4LocalStatus(true)
                    .reportChannel(ReportDispatcher.getInstance().getReportChannel())
                    .tag("mobile.mtlivetraffic.trace" + request.output.reason)
                    .value(request.output.value)
                    .build());
        } catch (Throwable e) {
            if (KiteFly.isDebug) {
                android.util.Log.e("ReportUtil", "reportBabel is exception:" + (e == null ? "" : e.getMessage()));
            }
        }
    }

    static void reportToSniffer(@NonNull final StrategyRequest request){
        StrategyRequest.Output output = request.output;
        // Unlike reportToBabel, a null output here returns quietly before any alert is raised.
        if (output == null) {
            return;
        }
        // The record list is sent in its string form, so its content depends on the list's and
        // LiveRecord's toString.
        Sniffer.smell("metricx", "mtlive", output.reason, String.valueOf(output.mobileTotal), String.valueOf(request.getRecords()));
        Logan.w("\u76f4\u64ad\u7535\u91cf\u76d1\u63a7\u6392\u67e5Exception " + output.reason + "mtLives" + request.getRecords(), 3);
        if (KiteFly.isDebug) {
            android.util.Log.d("ReportUtil", "reportData sucess" + output.reason);
        }
    }
}
