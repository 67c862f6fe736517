/*
 * Logs each CSI method call and, when sampling allows, reports its start, success or failure as a
 * CSI_METHOD event through Csi.report. A reporter is built from one CsiRequest, which fixes the
 * method name, source and start time. reportStart is called first, then reportSuccess or
 * reportFail, whose elapsed value is measured from construction. The random number and the sample
 * rate are read once per process, so the sampling choice is the same for every request in that
 * process; methods in sampledMethods are then excluded on top of it.
 */
package com.meituan.banma.csi.utils;

import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.BusinessException;
import com.meituan.banma.base.common.utils.JsonUtil;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiException;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.nativecore.NativePrefs;

import java.util.Map;

/**
 * CSI 方法调用上报
 */
public class CsiReporter {
    /**
     * A hex identity hash in brackets, so log lines from one call can be told apart from those of
     * overlapping calls.
     */
    private final String logTag = "[" + Integer.toHexString(hashCode()) + "]"; // 日志TAG标识
    private boolean debugMode = AppContext.isDebug();
    /**
     * Taken from elapsedRealtime, which keeps counting through deep sleep and is not moved by
     * wall-clock changes.
     */
    private long startTimeMs;

    private String methodName;
    private String from;
    private String curPage;
    private String requestDesc = ""; // 请求描述
    /**
     * Cleared when the process is sampled out or the method is in sampledMethods. Log lines are
     * still written either way; only Csi.report is skipped.
     */
    private boolean reportEnabled = true; // 采样上报

    /**
     * Method names whose reports are suppressed even when the process is sampled in, matched by
     * exact name.
     */
    private static String[] sampledMethods = new String[]{};
    /**
     * Drawn once per process in [0, 1).
     */
    private static final double randomValue = Math.random(); // 随机数
    /**
     * With the default 1.0 every process reports, because Math.random is always below 1. A rate of
     * 0.2 keeps roughly one process in five.
     */
    private static final double sampleRate = readSampleRate(); // 采样率


    public CsiReporter(@NonNull CsiRequest request) {
        // A null request leaves every field at its default, so reports then carry a null method
        // and from, and elapsed counts from a start time of 0.
        if (request == null) {
            return;
        }
        methodName = request.name;
        from = request.from;
        requestDesc = request.toString();
        startTimeMs = SystemClock.elapsedRealtime();
        // For example, randomValue 0.35 with sampleRate 0.2 disables reporting, while sampleRate
        // 1.0 moves on to the method check.
        if (randomValue > sampleRate) {
            // 采样上报
            reportEnabled = false;
        } else {
            // 黑名单
            if (sampledMethods == null || sampledMethods.length < 0) {
                return;
            }
            for (String method : sampledMethods) {
                // TextUtils.equals accepts nulls, so a null entry matches a null method name.
                if (TextUtils.equals(method, methodName)) {
                    reportEnabled = false;
                    break;
                }
            }
        }
    }

    /**
     * 读取上报采样率
     */
    private static double readSampleRate() {
        // Falls back to 1.0, so every call is reported unless a lower rate is stored under this
        // key.
        return NativePrefs.getDouble("KEY_CSI_REPORT_SAMPLE_RATE", 1D);
    }

    /**
     * 方法开始执行
     */
    public void reportStart() {
        Logger.info("CSI", logTag, methodName + " invoke! " + requestDesc + ", curPage=" + curPage);
        if (!reportEnabled) {
            return;
        }
        // Each report builds a fresh map, so the status, code and elapsed keys of one call never
        // carry into another.
        Map<String, Object> params = buildParams();
        params.put("status", "start");
        Csi.report("CSI_METHOD", params);
    }

    /**
     * 方法执行成功
     *
     * @param data 返回的数据
     */
    public void reportSuccess(@Nullable Object data) {
        Logger.info("CSI", logTag, methodName + " onSuccess! data=" + describe(data));
        if (!reportEnabled) {
            return;
        }
        Map<String, Object> params = buildParams();
        params.put("status", "success");
        params.put("elapsed", SystemClock.elapsedRealtime() - startTimeMs);
        Csi.report("CSI_METHOD", params);
    }

    /**
     * 方法执行失败
     *
     * @param e 异常信息
     */
    public void reportFail(final CsiException e) {
        Logger.info("CSI", logTag, methodName + " onFail! " + e);
        if (!reportEnabled) {
            return;
        }
        Map<String, Object> params = buildParams();
        params.put("status", "fail");
        // Needs a non-null exception once reporting is enabled; the log line above only
        // concatenates e, so null is fine there.
        params.put("code", e.code);
        params.put("elapsed", SystemClock.elapsedRealtime() - startTimeMs);
        Csi.report("CSI_METHOD", params);
    }

    /**
     * 构建公共参数
     *
     * @return map
     */
    private Map<String, Object> buildParams() {
        Map<String, Object> params = new ArrayMap<>();
        params.put("method", methodName);
        params.put("from", from);
        params.put("page", curPage);
        params.put("debug", debugMode);
        params.put("device", Build.MODEL);
        params.put("brand", Build.BRAND);
        return params;
    }

    /**
     * 回调数据的描述
     *
     * @param data 回调数据
     * @return 描述信息
     */
    private String describe(Object data) {
        // Falls back to an empty string when JSON conversion throws, so describing the payload
        // never breaks the success path.
        String des = "";
        try {
            des = JsonUtil.toJson(data);
        } catch (BusinessException e) {
            Logger.error("CSI", "getDes fail! " + e);
        }
        return des;
    }
}
