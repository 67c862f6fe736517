/*
 * Builds and sends monitoring records for the SSO login module. init must run first, because it
 * stores the application context and environment label that createMetric and addCommonTags read on
 * every report. reportValue creates an m for the host app id, calls a with the shared device tags
 * and then each caller param, and then calls a with the name and value. reportPv forwards a
 * page-view record to the NVGlobal monitor service and drops any exception it throws.
 */
package com.meituan.ssologin.monitor;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.dianping.monitor.a.m;
import com.dianping.nvnetwork.NVGlobal;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.util.SsoUtils;
import com.sankuai.common.utils.NetWorkUtils;

import java.util.Collections;
import java.util.Map;

public class MonitorReporter {
    private static Context appContext;
    private static String env;

    public final static void init(Context context, final String env1) {
        // Keeps the application context rather than the passed one, so the static field does not
        // hold on to a short-lived context such as an Activity.
        appContext = context.getApplicationContext();
        env = env1;
    }


    private static m createMetric(Map<String, String> params) {
        int appId = AppInfo.getInstance().getHostAppId();
        final m metric = new m(appId, appContext);
        addCommonTags(metric);
        // With null params, only the common tags are added.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                metric.a(entry.getKey(), entry.getValue());
            }
        }
        return metric;
    }

    public static void reportValue(String name, float value, Map<String, String> params) {
        createMetric(params).a(name, Collections.singletonList(value)).a();
    }

    public static void reportPv(String pvId, int code, long costMillis) {
        try {
            // The status is offset by 10000, so code 3 becomes 10003. The time field is the
            // current uptime minus costMillis, so costMillis acts as a start timestamp: an uptime
            // of 5000 with costMillis 3800 gives 1200. Any exception is ignored, so reporting
            // never breaks the caller.
            NVGlobal.monitorService().pv4(0, pvId, 0, 0, 10000 + code, 0, 0, (int) (SystemClock.uptimeMillis() - costMillis), null, null);
        } catch (Exception e) {
        }
    }


    static void addCommonTags(m metric) {
        metric.a("platform", "android");
        metric.a("app_version", SsoUtils.getAppVersion(appContext));
        metric.a("sys_version", Build.VERSION.RELEASE);
        metric.a("model", android.os.Build.MODEL);
        // Every record carries this same fixed value.
        metric.a("cityName", "beijing");
        metric.a("env", env);
        metric.a("network_type", getNetworkTypeName(appContext));
    }

    static String getNetworkTypeName(Context context) {
        // Turns NetWorkUtils type codes into labels. Codes 1 and 2 both give "2G", -1 gives a
        // Chinese "no network" label, and any other code gives a Chinese "unknown network" label.
        switch (NetWorkUtils.getNetworkType(context)) {
            case 0:
                return "WIFI";
            case 1:
            case 2:
                return "2G";
            case 3:
                return "3G";
            case 4:
                return "4G";
            case -1:
                return "无网络";
            default:
                return "未知网络";

        }
    }
}
