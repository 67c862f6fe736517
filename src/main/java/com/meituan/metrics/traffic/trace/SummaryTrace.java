/*
 * Accumulates byte counts of intercepted traffic in memory and persists them as one summary row
 * per trace name, date and process. While enabled, the dispatcher calls onTrafficIntercepted,
 * which adds each record's bytes to the current window stats. saveTraceToStorage writes those
 * stats through TrafficSummaryDbHelper and then starts a new window. fetchTraceForReport reads one
 * date's rows back into a JSON array, and clearTraceStorage deletes that date's rows for this
 * name. Subclasses in this package pass their own name, which becomes the row's type.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.android.common.kitefly.CatchException;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.TrafficTraceDispatcher;
import com.meituan.metrics.traffic.TrafficTrace;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficWindowStats;
import com.sankuai.common.utils.NetWorkUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SummaryTrace extends TrafficTrace {
    private final String tag = "SummaryTrafficTrace";
    /**
     * Counters for the window since the last save; each save replaces this object rather than
     * zeroing it.
     */
    private TrafficWindowStats stats;
    private final CatchException exceptionReporter;

    SummaryTrace(String getterName) {
        super(getterName);
        stats = new TrafficWindowStats();
        exceptionReporter = new CatchException(getterName, 1, 5 * 60 * 1000);
    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // While registered, TrafficTraceDispatcher delivers intercepted traffic to onTrafficIntercepted.
            TrafficTraceDispatcher.getInstance().register(this);
        } else {
            TrafficTraceDispatcher.getInstance().unregister(this);
        }
    }

    @Override
    public void saveTraceToStorage() {
        // A window with no traffic writes nothing, so a save never creates a zero-total row.
        if (isEnabled() && stats.total != 0L) {
            ContentValues cv = new ContentValues();
            cv.put("type", getName());
            cv.put("traffic_key", getName());
            cv.put("date", TimeUtil.currentSysDate());
            cv.put("process_name", ProcessUtils.getCurrentProcessName());

            cv.put("value", stats.total);
            cv.put("up", stats.txBytes);
            cv.put("down", stats.rxBytes);
            cv.put("wifi", stats.wifiBytes);
            cv.put("mobile", stats.mobileBytes);
            cv.put("foreground", stats.foregroundBytes);
            cv.put("background", stats.backgroundBytes);

            XLog.d(tag, "saveTraceToStorage getName: " + getName() +
                    "，total: " + stats.total +
                    "，up: " + stats.txBytes +
                    "，down: " + stats.rxBytes);

            // The stats are replaced once their values are copied into the row. The next window
            // therefore starts from zero, and each write carries only the bytes counted since the
            // previous save.
            stats = new TrafficWindowStats();
            LinkedList<ContentValues> cvList = new LinkedList<>();
            cvList.add(cv);
            // Rows are matched on type, date and process name. The value columns in the next array
            // are the ones the helper adds or updates on a matching row.
            String[] cmpColumns = new String[]{"type", "date", "process_name"};
            String[] addOrUpdateColumns = new String[]{"value", "up", "down", "wifi", "mobile", "foreground", "background"};
            TrafficSummaryDbHelper.getInstance().addOrUpdate(cvList, addOrUpdateColumns, cmpColumns, true, false, null);
        } else {
            XLog.d(tag, "saveTraceToStorage " + (isEnabled() ? "total为0，无需更新直接返回" : "开关未开直接返回") + "，name:" + getName());
        }
    }


    @Override
    public Object fetchTraceForReport(String date) {
        LinkedList<ContentValues> cvs = loadDailyValues(date);
        JSONArray array = new JSONArray();
        for (ContentValues cv : cvs) {
            try {
                long total = cv.getAsLong("value");
                // Zero-total rows are left out. The -1 placeholder from a failed query is not
                // zero, so it is reported with totals of -1 and no stored process name.
                if (total == 0) continue;

                JSONObject j = new JSONObject();
                j.put("processName", cv.getAsString("process_name"));
                j.put("total", total);
                j.put("upTotal", cv.getAsLong("up"));
                j.put("downTotal", cv.getAsLong("down"));
                j.put("wifiTotal", cv.getAsLong("wifi"));
                j.put("mobileTotal", cv.getAsLong("mobile"));
                j.put("foregroundTotal", cv.getAsLong("foreground"));
                j.put("backgroundTotal", cv.getAsLong("background"));
                array.put(j);
            } catch (Throwable e) {
                XLog.d(tag, "fetchTraceForReport error" +
                        " getName: " + getName() +
                        "，cvs: " + cvs +
                        "，errorInfo: " + e.getLocalizedMessage());
            }
        }
        return array;
    }

    @Override
    public void clearTraceStorage(String date) {
        XLog.d(tag, "clearTraceStorage getName: " + getName() +
                "，date: " + date);

        TrafficSummaryDbHelper.getInstance().delete(getName(), date);
    }


    private LinkedList<ContentValues> loadDailyValues(String date) {
        StringBuffer selection = new StringBuffer("");
        selection.append("type").append("=? and ").append("date").append("=?");
        String[] columns = new String[]{"value", "up", "down", "wifi", "mobile", "foreground", "background", "process_name"};
        String[] selectionArgs = new String[]{getName(), date};
        Pair<String, LinkedList<ContentValues>> pair = TrafficSummaryDbHelper.getInstance().query(columns, selection.toString(), selectionArgs, null, null);
        // A non-empty first element means the query failed. Instead of an empty list, the caller
        // then gets one row of -1 values, and the failure message is reported as a tag.
        if (!TextUtils.isEmpty(pair.first)) {
            ContentValues cv = new ContentValues();
            cv.put("value", -1);
            cv.put("up", -1);
            cv.put("down", -1);
            cv.put("foreground", -1);
            cv.put("background", -1);
            cv.put("mobile", -1);
            cv.put("wifi", -1);

            LinkedList<ContentValues> cvList = new LinkedList<>();
            cvList.add(cv);

            Map<String, String> tags = new HashMap<>();
            tags.put("failMsg", pair.first);
            exceptionReporter.reportException(tags);

            return cvList;
        }
        return pair.second;
    }


    @Override
    public void onTrafficIntercepted(TrafficRecord trafficRecord, int flowType) {
        if (!isEnabled()) return;

        stats.rxBytes += trafficRecord.rxBytes;
        stats.txBytes += trafficRecord.txBytes;
        long bytes = trafficRecord.rxBytes + trafficRecord.txBytes;
        // Worked example: rx 300 and tx 200 add 500 to total; on Wi-Fi in the background, this
        // also adds 500 to wifiBytes and 500 to backgroundBytes.
        stats.total += bytes;

        // Each record's bytes go to exactly one network bucket and one app-state bucket. So wifi
        // plus mobile, and foreground plus background, each equal total. Both are judged at the
        // moment this method runs.
        boolean isWifi = NetWorkUtils.isWifiConnected(MetricsManager.getInstance().getContext());
        if (isWifi) {
            stats.wifiBytes += bytes;
        } else {
            stats.mobileBytes += bytes;
        }

        if (AppBus.getInstance().isForeground()) {
            stats.foregroundBytes += bytes;
        } else {
            stats.backgroundBytes += bytes;
        }

        XLog.d(tag, "onTrafficIntercepted getName: " + getName() +
                "，total: " + bytes +
                "，up: " + trafficRecord.txBytes +
                "，down: " + trafficRecord.rxBytes +
                "，businessName: " + trafficRecord.businessName +
                "，url: " + trafficRecord.url);
    }


}
