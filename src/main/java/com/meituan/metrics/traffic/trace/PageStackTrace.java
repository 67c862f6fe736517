/*
 * Keeps a per-process trail of recent user-action log lines and stores it each day for traffic
 * reports. While enabled, a log listener pushes each line onto the front of an in-memory list, and
 * the app-background callback pushes a synthetic line through the same listener. A read-write lock
 * guards the list between these writers and saves. saveTraceToStorage serializes the list with
 * Gson into a CIP storage key built from today's date, a fixed marker and the process name.
 * fetchTraceForReport scans the storage for one date's keys and turns them into a JSON object
 * keyed by process name, and clearTraceStorage deletes them.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ObjectSerializer;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.common.kitefly.CatchException;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.ContextProvider;
import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.traffic.TraceStorageCleaner;
import com.meituan.metrics.traffic.TrafficTrace;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageStackTrace extends TrafficTrace implements AppBus.OnBackgroundListener {

    /**
     * Static, so every instance of this trace shares one reporter.
     */
    private static final CatchException exceptionReporter = new CatchException("PageStackTrace", 1, 5 * 60 * 1000);

    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * Holds the newest line first, at most 100 lines, and stays null until the first log line
     * arrives after enabling.
     */
    private LinkedList<String> pageStack;

    private UserActionsProvider.OnLogActionListener logListener;

    private final Gson gson;

    private final ObjectSerializer<LinkedList<String>> stackSerializer;

    public PageStackTrace() {
        super("pageStack");

        gson = new Gson();
        // Converts the list to and from a JSON string for CIP storage; a parse failure is logged
        // and yields null instead of throwing.
        stackSerializer = new ObjectSerializer<LinkedList<String>>() {
            @Override
            public String serializeAsString(LinkedList<String> value) {
                return encodeStack(value);
            }

            @Override
            public LinkedList<String> deserializeFromString(String content) {
                return parseStack(content);
            }

            public LinkedList<String> parseStack(String input) {
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds a
                    // LinkedList of strings rather than a raw list.
                    return gson.fromJson(input, new TypeToken<LinkedList<String>>() {
                    }.getType());
                } catch (Throwable e) {
                    Logger.getMetricxLogger().e("PageStackTrace", "deserializeFromString error:", PageStackTrace.this.getName(), e);
                    return null;
                }
            }

            public String encodeStack(LinkedList<String> input) {
                return gson.toJson(input);
            }
        };
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            // Each enable creates a new listener that replaces the old one. onBackground also
            // calls through this field, which is how background events reach the list.
            logListener = new UserActionsProvider.OnLogActionListener() {
                @Override
                public void onLogAction(String log) {
                    lock.writeLock().lock();
                    try {
                        if (pageStack == null) {
                            pageStack = new LinkedList<>();
                        }
                        //限制长度1K
                        String statement = log.length() > 1024 ? log.substring(0, 1024) : log;
                        pageStack.addFirst(statement);

                        // Inserting at the front and trimming the back keeps the 100 most recent
                        // lines; for example, a 101st line drops the oldest one.
                        if (pageStack.size() > 100) {
                            pageStack.removeLast();
                        }
                    } finally {
                        lock.writeLock().unlock();
                    }
                }
            };
            UserActionsProvider.getInstance().registerLogListener(logListener);
            AppBus.getInstance().register(this, false);
        } else {
            UserActionsProvider.getInstance().unregisterLogListener();
            AppBus.getInstance().unregister(this);
        }
    }

    @Override
    public void saveTraceToStorage() {
        if (!isEnabled()) {
            return;
        }
        CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(ContextProvider.getInstance().getContext(), "new_metrics_page_traffic", 2);
        // The key is today's date, the marker and the process name. A null process name becomes
        // the text "null" through string concatenation, and fetchTraceForReport later filters that
        // out.
        String key = TimeUtil.currentSysDate() + "traffic_last_page_track" + ProcessUtils.getCurrentProcessName();
        // The read lock stops the listener from changing the list while it is being serialized.
        lock.readLock().lock();
        try {

            cipStorageCenter.setObject(key, pageStack, stackSerializer);
        } finally {
            lock.readLock().unlock();
        }

    }

    @Override
    public Object fetchTraceForReport(String date) {
        Map<String, LinkedList<String>> localTrackMap = new HashMap<>();
        fetchPageStacks(date, ContextProvider.getInstance().getContext(), localTrackMap);
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, LinkedList<String>> entry : localTrackMap.entrySet()) {
            try {
                JSONArray jsonArray = new JSONArray();
                // Skips the "null" and empty process names and any missing or empty stack, so only
                // non-empty trails reach the report.
                if (!TextUtils.equals(entry.getKey(), "null") && !TextUtils.equals(entry.getKey(), "")
                        && entry.getValue() != null && entry.getValue().size() > 0) {
                    for (String statement : entry.getValue()) {
                        jsonArray.put(statement);
                    }
                    jsonObject.put(entry.getKey(), jsonArray);
                }
            } catch (Throwable e) {
                Logger.getMetricxLogger().e("PageStackTrace", "fetchTraceForReport error:", e);
                exceptionReporter.reportException(e);
            }
        }

        return jsonObject;
    }

    @Override
    public void clearTraceStorage(String date) {
        try {
            Context context = ContextProvider.getInstance().getContext();
            TraceStorageCleaner cleaner = TraceStorageCleaner.getInstance();
            cleaner.clearByDate(CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2), date);
            // Besides the date's entries in the current store, this also removes any storage whose
            // name starts with this prefix.
            cleaner.clearByPrefix(context, "metrics_page_traffic_");
        } catch (Throwable e) {
            Map<String, String> tags = new HashMap<>();
            tags.put("methodName", "clearTraceStorage");
            Logger.getMetricxLogger().e("PageStackTrace", "clearTraceStorage error:", e);
            exceptionReporter.reportException(e, tags);
        }
    }

    void fetchPageStacks(String date, Context context, Map<String, LinkedList<String>> localTrackMap) {
        try {
            CIPStorageCenter cipCenter = CIPStorageCenter.instance(context, "new_metrics_page_traffic", 2);
            Map<String, ?> keyDatesMap = cipCenter.getAll(StorageScope.ALL_SCOPES);
            for (Map.Entry<String, ?> entry: keyDatesMap.entrySet())
            {
                // Matches by substring, so a key qualifies when it contains both the requested
                // date and the marker anywhere in it.
                if (entry.getKey().contains(date) && entry.getKey().contains("traffic_last_page_track")) {
                    String pageName = extractPageName(entry.getKey());
                    if (!TextUtils.isEmpty(pageName)) {
                        LinkedList<String> pageStack = cipCenter.getObject(entry.getKey(), stackSerializer, new LinkedList<String>());
                        localTrackMap.put(pageName, pageStack);
                    }
                }
            }
        } catch (Exception e) {
            Map<String, String> tags = new HashMap<>();
            tags.put("methodName", "fetchPageStackForReport");
            Logger.getMetricxLogger().e("PageStackTrace", "fetchPageStackForReport error:", e);
            exceptionReporter.reportException(e, tags);
        }
    }

    private String extractPageName(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // Strips a prefix as long as today's date plus the marker. The remainder is the process
        // name only when the stored date string is the same length as today's.
        return key.substring((TimeUtil.currentSysDate() + "traffic_last_page_track").length());
    }

    @Override
    public void onBackground() {
        if (isEnabled()) {
            String currentStoppedActivityName = UserActionsProvider.getInstance().getCurrentStoppedActivityName();
            // The line is the formatted current time, a space, the stopped activity name and
            // "@OnBackGround". It goes into the same capped list as logged actions.
            String statement = TimeUtil.formatTimeStamp(TimeUtil.currentTimeMillis())
                    + " "
                    + currentStoppedActivityName + "@OnBackGround";

            logListener.onLogAction(statement);
        }
    }


}
