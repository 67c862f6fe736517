/*
 * Receives alarm callbacks from the render SDK and hands selected ones to an executor as report
 * tasks. Warning and error alarms are always queued. Info and debug alarms are queued only when
 * their digit of the remote upload level is 1, and any other severity is dropped. Each task builds
 * one message that includes the map key parsed from the alarm text. It logs warnings, then chooses
 * a stats failure report by severity, event and code, gated by MapStatsUtils.shouldReport.
 */
package com.sankuai.meituan.mapsdk.core.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapfoundation.threadpool.ThreadPools;
import com.sankuai.meituan.mapsdk.mapcore.SystemInfo;
import com.sankuai.meituan.mapsdk.mapcore.config.MapConfig;
import com.sankuai.meituan.mapsdk.mapcore.log.MapLogger;
import com.sankuai.meituan.mapsdk.mapcore.stats.MapStatsUtils;

import java.util.Locale;
import java.util.concurrent.Executor;

public class MapLogRecord extends LogRecord {

    private final Executor executor;

    public MapLogRecord() {
        executor = ThreadPools.getExecutor();
    }

    @Override
    protected void onRecord(int severity, int event, long code, String codeString) {
    }

    @Override
    protected void onAlarmRecord(int severity, int event, long code, String codeString, String message) {
        // For warnings and errors, uploaded stays false and the alarm is queued anyway. For other
        // severities it is true only when shouldUpload allows them; otherwise the alarm is dropped
        // here.
        boolean uploaded;
        if (severity == EventSeverity.Warning.ordinal() || severity == EventSeverity.Error.ordinal()) {
            uploaded = false;
        } else {
            uploaded = shouldUpload(severity);
            if (!uploaded) {
                return;
            }
        }
        executor.execute(new AlarmReportTask(severity, event, code, codeString, message, uploaded));
    }

    /**
     * Returns false whenever the config chain from SystemInfo is incomplete, so without remote
     * config only warnings and errors reach the executor.
     */
    private boolean shouldUpload(int severity) {
        MapConfig config =  SystemInfo.getMapConfig();
        if (config == null) {
            return false;
        }
        MapConfig.AllConfig allConfig = config.getAllConfig();
        if (allConfig == null) {
            return false;
        }
        MapConfig.MapDebugInfo debugInfo = allConfig.getMapDebugInfo();
        if (debugInfo == null) {
            return false;
        }

        // One decimal digit per severity: error, warning, info, debug
        int val = debugInfo.getRenderUploadLevel();
        // Example: a level of 1010 gives error 1, warning 0, info 1 and debug 0, so an info alarm
        // passes and a debug alarm does not. A digit must equal exactly 1, so a 2 enables nothing.
        int errorVal = val / 1000;
        int warnVal = val % 1000 / 100;
        int infoVal = val % 100 / 10;
        int debugVal = val % 10;
        if (errorVal == 1 && severity == EventSeverity.Error.ordinal() ||
                warnVal == 1 && severity == EventSeverity.Warning.ordinal() ||
                infoVal == 1 && severity == EventSeverity.Info.ordinal() ||
                debugVal == 1 && severity == EventSeverity.Debug.ordinal()) {
            return true;
        }
        return false;
    }

    /**
     * Carries one alarm's data to the executor; alwaysReport holds the uploaded flag computed in
     * onAlarmRecord.
     */
    private static class AlarmReportTask implements Runnable {
        private final int severity;
        private final int event;
        private final long code;
        private final String codeString;
        private final String message;
        private final boolean alwaysReport;

        public AlarmReportTask(int severity, int event, long code, String codeString, String message, boolean alwaysReport) {
            this.severity = severity;
            this.event = event;
            this.code = code;
            this.codeString = codeString;
            this.message = message;
            this.alwaysReport = alwaysReport;
        }

        @Override
        public void run() {
            Context context = SystemInfo.getContext();
            String key = extractMapKey(message);
            // This local message shadows the field: it is the full formatted report, while
            // this.message is the raw alarm text that extractMapKey reads. Severity and event are
            // turned back into enum constants by ordinal.
            String message = String.format(Locale.getDefault(), "severity:%s,event:%s,code:%s,codeString:%s,message:%s,renderVer:%s,mtdMapVer:%s,mapKey:%s",
                    EventSeverity.values()[severity].name(), Event.values()[event], code, codeString, this.message, "4.1209.8", "4.1209.8", key);

            if (severity == EventSeverity.Warning.ordinal()) {
                MapLogger.warn(message);
            }

            if (severity == EventSeverity.Error.ordinal()) {
                // Errors split three ways. General-event code 1500002 and style-event code 1600001
                // get fixed report codes and named status keys, and any other error is reported
                // under its own code; each branch is gated by shouldReport with the map key.
                if (event == Event.General.ordinal() && code == 1500002) {
                    if (MapStatsUtils.shouldReport(key, 3003, true)) {
                        MapStatsUtils.report_failure(context, 3, key, getClass(), "onAlarmRecord", 3003L, message, "MTMapAndroidMapsExceptionStatus", 1.0F);
                    }
                } else if (event == Event.Style.ordinal() && code == 1600001) {
                    if (MapStatsUtils.shouldReport(key, 2002, true)) {
                        MapStatsUtils.report_failure(context, 3, key, getClass(), "onAlarmRecord", 2002L, message, "MTMapAndroidOverlayExceptionStatus", 1.0F);
                    }
                } else {
                    if (MapStatsUtils.shouldReport(key, 100000, true)) {
                        MapStatsUtils.report_failure(context, 3, key, getClass(), "onAlarmRecord", code, message, null, 1.0F);
                    }
                }
            } else {
                // Non-error alarms are reported only when alwaysReport is true, which warnings
                // never have, so warnings are only logged above.
                if (MapStatsUtils.shouldReport(key, 777, true) && alwaysReport) {
                    MapStatsUtils.report_failure(context, 3, key, getClass(), "onAlarmRecord", 777L, message, null, 0.0F);
                }
            }
        }

        /**
         * Treats the text after the first userURLParameters]: marker, up to any second one, as an
         * encoded query and reads its key parameter. For example,
         * "...userURLParameters]:key=abc&x=1" yields abc. Null text, no marker or an empty key all
         * give no_key.
         */
        private String extractMapKey(String s) {
            if (s == null) {
                return "no_key";
            }
            String[] arr = s.split("userURLParameters]:");
            if (arr.length < 2) {
                return "no_key";
            }
            Uri uri = new Uri.Builder().encodedQuery(arr[1]).build();
            if (uri == null) {
                return "no_key";
            }
            String key = uri.getQueryParameter("key");
            if (TextUtils.isEmpty(key)) {
                return "no_key";
            }
            return key;
        }
    }
}
