/*
 * Measures the mobile data the app uses while all of its processes are in the background, and
 * sends one report when a configured byte limit is reached. A Horn switch, a sample rate and that
 * limit decide whether the code runs at all. init checks whether monitoring is enabled, registers
 * the named traces and a broadcast receiver, and then, on a worker thread, lets only the process
 * that holds a process lock run a polling loop. Each poll compares system traffic snapshots, adds
 * the deltas to running totals kept in storage, and records a summary point for every 10 MiB of
 * growth. Broadcasts with action bgTraffic tell every process to enable, save, stop or clear its
 * traces. Returning to the foreground resets all totals, summaries and the start time; reaching
 * the limit sends an ordered broadcast, and its completion triggers reportData.
 */
package com.meituan.metrics.traffic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ObjectSerializer;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.ProcessUtil;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.report.channel.ReportDispatcher;
import com.meituan.metrics.traffic.trace.bg.BgNamedTrace;
import com.meituan.metrics.traffic.trace.bg.BgTrace;
import com.meituan.metrics.traffic.trace.bg.BgUriTrace;
import com.meituan.metrics.traffic.trace.bg.DetailBgTrafficTraceReceiver;
import com.meituan.metrics.traffic.trace.TrafficTraceEntry;
import com.meituan.metrics.util.MetricsUtil;
import com.meituan.metrics.util.ProcessLock;
import com.meituan.metrics.util.TimeUtil;
import com.meituan.metrics.util.TrafficStats;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficBgSysManager implements Application.ActivityLifecycleCallbacks, AppBus.OnForegroundListener {
    private static final String TAG = "TrafficBgSysManager";
    /**
     * Drawn once per process when the class loads, in the range [0, 1). isBgTrafficEnabled
     * compares it with the configured rate, so a rate of 0.1 enables monitoring in about one
     * process start in ten, and the default rate of -1 disables it for every process.
     */
    private static final double sampleRate = Math.random();
    private static volatile TrafficBgSysManager instance;
    // 各业务产生空中流量的Trace
    private final Map<String, BgTrace> traceByName = new ConcurrentHashMap<>();
    /**
     * Holds the persisted totals, the background start time under bg_time, and the last page. It
     * stays null until init passes the enable check, and each save or get helper then does nothing
     * or returns its default.
     */
    private CIPStorageCenter storage;
    private Context context;
    /**
     * Source of system traffic snapshots. It is created only in the process that holds the lock,
     * so only the polling path may use it.
     */
    @VisibleForTesting
    PageViewHost sysTrafficRecorder;
    /**
     * Summary points, one for each 10 MiB of growth; each map holds totalBytes, txBytes, rxBytes
     * and ts. The list is capped at maxSummarySize and is replaced by the stored list in
     * initBgSysTraceFromStorage.
     */
    private LinkedList<HashMap<String, Long>> summaryList = new LinkedList<>();
    /**
     * Kept for the whole life of the process once it is acquired; whether it is non-null decides
     * which process polls.
     */
    private ProcessLock processLock;
    /**
     * The snapshot the next poll subtracts from. Null means no background interval has started
     * yet, so the next poll takes a fresh snapshot instead of computing a delta.
     */
    @VisibleForTesting
    TrafficStats bgSnapshot;

    // 处于后台时累计的移动数据流量字节数
    private long totalBgMobileBytes;
    /**
     * Upload and download shares of the background total, each accumulated and persisted the same
     * way as totalBgMobileBytes.
     */
    private long totalTxBgMobileBytes;
    private long totalRxBgMobileBytes;
    // 后台流量监视的开关，后台监视时为true，切回前台为false
    private volatile boolean isEnableTrace;
    /**
     * Snapshot taken at the last summary point. calculateBgMobileBytes adds a summary entry once
     * system background bytes grow more than 10 MiB past it.
     */
    TrafficStats baselineSnapshot;
    // 开始处于后台时的时间戳
    private long bgStartTime;
    /**
     * Byte limit read from Horn-backed storage at init, defaulting to 100 MiB (104,857,600 bytes).
     * Reaching it stops accumulation and triggers the report.
     */
    private long bgTrafficLimit;

    /**
     * Gson-backed adapter that stores summaryList as a JSON string and reads it back.
     */
    private final ObjectSerializer<LinkedList<HashMap<String, Long>>> summaryListStorageAdapter;
    private final int maxSummarySize = 20;
    private final Gson gson = new Gson();
    /**
     * Single-threaded, so clear and flush jobs on the traces run one at a time, in the order they
     * were submitted.
     */
    private final ExecutorService executor = Jarvis.newSingleThreadExecutor("bg-traffic-trace");

    /**
     * A start time of 0 means no background interval is open. A parse failure in the adapter
     * returns null instead of throwing, and initBgSysTraceFromStorage then falls back to an empty
     * list.
     */
    public TrafficBgSysManager() {
        bgStartTime = 0;
        summaryListStorageAdapter = new ObjectSerializer<LinkedList<HashMap<String, Long>>>() {
            @Override
            public LinkedList<HashMap<String, Long>> deserializeFromString(String str) {
                return parseSummaryList(str);
            }

            @Override
            public String serializeAsString(LinkedList<HashMap<String, Long>> obj) {
                return toSummaryJson(obj);
            }

            LinkedList<HashMap<String, Long>> parseSummaryList(String str) {
                LinkedList<HashMap<String, Long>> result = null;
                try {
                    result = gson.fromJson(str,
                            new TypeToken<LinkedList<HashMap<String, Long>>>() {
                            }.getType());
                } catch (Throwable e) {
                    XLog.d(TAG, "deserializeFromString error:", e);
                }
                return result;
            }

            String toSummaryJson(LinkedList<HashMap<String, Long>> summaryList) {
                return gson.toJson(summaryList);
            }
        };
    }

    /**
     * Double-checked locking; because instance is volatile, a thread that sees it non-null also
     * sees a fully constructed object.
     */
    public static TrafficBgSysManager getInstance() {
        if (null == instance) {
            synchronized (TrafficBgSysManager.class) {
                if (null == instance) {
                    instance = new TrafficBgSysManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns without registering anything when the switch or the sampling rejects this process.
     * Otherwise it registers the traces and the receiver on the calling thread and sets hasInit.
     * Taking the lock, loading persisted state and starting the loop happen later, on a Jarvis
     * worker thread.
     */
    public void init(@NonNull final Context context) {
        if (!isBgTrafficEnabled(context)) {
            return;
        }
        this.context = context;
        // The counters and bg_time all live in this storage instance, which shares its name with
        // the total-bytes key.
        storage = CIPStorageCenter.instance(context, "metrics_bg_sys_traffic_new");

        this.bgTrafficLimit = getBgTrafficLimit(context);

        // fillTopStats later prefixes these keys with bg_ and skips URIDetail. The entries differ
        // only in which BgTrace subclass backs each name.
        traceByName.put("mtWebview", new BgTrace("mtWebview"));
        traceByName.put("pike", new BgTrace("pike"));
        traceByName.put("shark", new BgTrace("shark"));
        traceByName.put("cronetMetrics", new BgTrace("cronetMetrics"));
        traceByName.put("IMSocket", new BgTrace("IMSocket"));
        traceByName.put("downloadManager", new BgTrace("downloadManager"));
        traceByName.put("novel", new BgNamedTrace("novel"));
        traceByName.put("vod", new BgNamedTrace("vod"));
        traceByName.put("URIDetail", new BgUriTrace());
        traceByName.put("mtlive", new BgNamedTrace("mtlive"));

        // Each process that passes the enable check registers a receiver here, so commands
        // broadcast by the polling process reach all of them.
        registerTrafficReceiver();
        // 注册对前后台的监听
        AppBus.getInstance().register((AppBus.OnForegroundListener) this);
        AppBus.getInstance().register((Application.ActivityLifecycleCallbacks) this);

        Jarvis.obtainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Handles a process that starts while the app is already fully in the
                    // background: it enables its traces locally instead of waiting for a
                    // broadcast.
                    if (ProcessUtil.isAllProcessBg(TrafficBgSysManager.this.context)) {
                        initBgStartTime();
                        TrafficBgSysManager.getInstance().setTraceEnabled(true);
                    }

                    // Only the process that obtains the lock polls, and it keeps the lock for its
                    // whole life.
                    processLock = ProcessLock.tryLock(context, "bg_traffic_process.lock");
                    // Processes that do not get the lock stop here and only act on broadcasts.
                    if (processLock == null) {
                        return;
                    }

                    sysTrafficRecorder = PageViewHostFactory.create(context);
                    // The totals survive a restart of the polling process; resetData zeroes the
                    // same keys.
                    totalBgMobileBytes = getStoredLong("metrics_bg_sys_traffic_new");
                    totalTxBgMobileBytes = getStoredLong("metrics_bg_sys_traffic_tx_new");
                    totalRxBgMobileBytes = getStoredLong("metrics_bg_sys_traffic_rx_new");

                    initBgSysTraceFromStorage();
                    XLog.i(TAG, "init 获取到进程锁的进程: " + ProcessUtils.getCurrentProcessName() + "，totalBgMobileBytes: " + totalBgMobileBytes + "，totalTxBgMobileBytes: " + totalTxBgMobileBytes + "，totalRxBgMobileBytes: " + totalRxBgMobileBytes);

                    startTraceLoop();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Releasing the lock after a failure leaves it free for another process to
                    // take.
                    if (processLock != null) {
                        processLock.release();
                    }
                }
            }
        });

        // resetData does nothing until this flag is set.
        hasInit = true;
    }

    /**
     * Decides which uptime value marks the start of the background interval. A stored 0 (fresh
     * install, cleared storage or after a reset) takes the current uptime. So does a stored
     * 9,000,000 with a current uptime of 5,000,000, because uptime counts from boot and the device
     * must have restarted. A stored 3,000,000 with a current 5,000,000 means the process restarted
     * while still in the background, so the earlier start is kept.
     */
    private void initBgStartTime() {
        long bgStartTimeCurrent = SystemClock.uptimeMillis();
        long bgStartTimeFromCip = getBgStartTimeFromStorage();
        // 切前台时重置bgTime为0，切后台进行如果bgTime为0，则进行首次赋值
        if (bgStartTimeCurrent < bgStartTimeFromCip || bgStartTimeFromCip == 0) {
            bgStartTime = bgStartTimeCurrent;
            XLog.i(TAG, "setBgStartTime 首次安装或者清除存储或者切前台，bgStartTimeCurrent: " + bgStartTimeCurrent);
        } else if (bgStartTimeFromCip < bgStartTimeCurrent) {
            bgStartTime = bgStartTimeFromCip;
            XLog.i(TAG, "setBgStartTime 为进程重启，马上入后台的情况，bgStartTimeFromCip: " + bgStartTimeFromCip);
        }
        // Persisted so that a restarted polling process uses the same start when computing
        // bgMinutes.
        saveBgStartTime(bgStartTime);
    }

    /**
     * Stores the three Horn values for later launches; they take effect only at the next init. If
     * the bg_mobile_traffic_config object is missing, getJSONObject throws and nothing is written.
     * Missing fields fall back to disabled, a rate of -1 and 100 MiB.
     */
    @VisibleForTesting
    void applyHornConfig(Context context, boolean isSuccess, String content) {
        try {
            if (isSuccess && !TextUtils.isEmpty(content) && context != null) {
                // 存入horn相关的值到本地
                CIPStorageCenter storage_hornConfig = CIPStorageCenter.instance(context, "metrics_bg_mobile_traffic_horn", 2);
                JSONObject hornConfig = new JSONObject(content);
                JSONObject bgMobileTrafficConfig = hornConfig.getJSONObject("bg_mobile_traffic_config");
                boolean enable = bgMobileTrafficConfig.optBoolean("enable_bg_mobile_traffic", false);
                double rate = bgMobileTrafficConfig.optDouble("bg_mobile_traffic_rate", -1f);
                long limit = bgMobileTrafficConfig.optLong("bg_mobile_traffic_limit", 100 * 1024 * 1024);
                storage_hornConfig.setBoolean("enable_bg_mobile_traffic", enable);
                storage_hornConfig.setDouble("bg_mobile_traffic_rate", rate);
                storage_hornConfig.setLong("bg_mobile_traffic_limit", limit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the Horn listener before checking, even when the result will be false, so newly
     * delivered config is stored for the next start. The decision uses the cached stored values,
     * not content Horn delivers during this call.
     */
    @VisibleForTesting
    boolean isBgTrafficEnabled(Context context) {
        // 先注册horn监听
        Horn.register("metrics_bg_mobile_traffic_horn", new HornCallback() {
            @Override
            public void onChanged(boolean isSuccess, String content) {
                applyHornConfig(context, isSuccess, content);
            }
        });

        CIPStorageCenter storage_hornConfig = CIPStorageCenter.instance(context, "metrics_bg_mobile_traffic_horn", 2);
        boolean enable = storage_hornConfig.getBoolean("enable_bg_mobile_traffic", false);
        double rate = storage_hornConfig.getDouble("bg_mobile_traffic_rate", -1);

        // Both conditions must hold: enable alone does nothing unless this process's random draw
        // falls below rate.
        return enable && sampleRate < rate;
    }

    private long getBgTrafficLimit(Context context) {
        return CIPStorageCenter.instance(context, "metrics_bg_mobile_traffic_horn", 2).getLong("bg_mobile_traffic_limit", 100 * 1024 * 1024);
    }

    /**
     * Returns the live concurrent map itself, which setTraceEnabled and the clear and flush jobs
     * iterate.
     */
    public Map<String, BgTrace> getTraceMap() {
        return traceByName;
    }

    /**
     * Runs only in the lock holder. The runnable is handed to the scheduler with 0, 32,000 ms and
     * the label allProcessBg. Each run takes one of three branches: background under the limit,
     * background at or over the limit, or foreground.
     */
    private void startTraceLoop() {
        GpsSatelliteData.INSTANCE.schedule(new Runnable() {
                                  @Override
                                  public void run() {
                                      if (ProcessUtil.isAllProcessBg(context)) {
                                          isInBackground = true;

                                          // At or over the limit nothing is accumulated until a
                                          // foreground switch resets the totals. This also means
                                          // calculateBgMobileBytes is not called again after it
                                          // has requested the report.
                                          if (totalBgMobileBytes < bgTrafficLimit) {
                                              // On the first poll of a background interval, this
                                              // sets the start time if a reset cleared it and
                                              // tells all processes to start tracing.
                                              // isEnableTrace limits that broadcast to once per
                                              // interval.
                                              if (!isEnableTrace) {
                                                  if (bgStartTime == 0) {
                                                      initBgStartTime();
                                                  }
                                                  sendTraceBroadcast("enableTrace");
                                                  isEnableTrace = true;
                                              }

                                              // The first poll only records a starting snapshot;
                                              // deltas are counted from the second poll onward.
                                              if (bgSnapshot == null) {
                                                  bgSnapshot = new TrafficStats();
                                                  sysTrafficRecorder.fillTrafficStats(bgSnapshot, true);
                                              } else {
                                                  calculateBgMobileBytes(bgSnapshot);
                                              }

                                              XLog.d(TAG, "updateSystemTrafficLoop 当前处于后台，且后台移动流量未达阈值，通知所有进程记录数据，" + "totalBgMobileBytes: " + totalBgMobileBytes + "，totalBgTrafficLimit: " + bgTrafficLimit);
                                          } else {
                                              XLog.d(TAG, "updateSystemTrafficLoop 当前处于后台，且后台移动流量已达阈值，不处理继续轮询，" + "totalBgMobileBytes: " + totalBgMobileBytes + "，totalBgTrafficLimit: " + bgTrafficLimit);
                                          }
                                      } else {
                                          // isInBackground marks the edge from background to
                                          // foreground, so the polling process sends the clearing
                                          // broadcast and resets only once per return to the
                                          // foreground.
                                          if (isInBackground) {
                                              sendTraceBroadcast("disableCleanResetTrace");
                                              resetData();
                                              isInBackground = false;
                                              XLog.d(TAG, "updateSystemTrafficLoop 后台切换到前台，数据重制");
                                          } else {
                                              XLog.d(TAG, "updateSystemTrafficLoop 当前为前台，上次轮询非后台，不处理继续轮询");
                                          }
                                      }
                                  }
                              }
                , 0, 1000 * 32, "allProcessBg");
    }

    /**
     * Written only by the polling loop; it becomes true once a poll has seen every process in the
     * background.
     */
    private volatile boolean isInBackground;

    /**
     * Called through AppBus in each registered process. It broadcasts the clear command and
     * resets, just as the loop does when it sees the switch.
     */
    @Override
    public void onForeground() {
        XLog.d(TAG, "onForeground 切到前台，通知所有进程清除数据，并重置状态，hasInit: " + hasInit);
        sendTraceBroadcast("disableCleanResetTrace");
        resetData();
    }

    /**
     * Guards resetData, which must not touch storage before init has passed the enable check.
     */
    private volatile boolean hasInit;

    /**
     * Listens for action bgTraffic. It relies on init having set context before this call.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private void registerTrafficReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // 添加广播Action
        intentFilter.addAction("bgTraffic");
        //创建广播监听器
        BroadcastReceiver myReceiver = new DetailBgTrafficTraceReceiver();
        //注册监听器
        context.registerReceiver(myReceiver, intentFilter);
    }

    /**
     * Sends an ordered broadcast asking every process to stop and save its traces. The final
     * result receiver runs after all receivers have handled it, so reportData reads the saved
     * trace data. calculateBgMobileBytes calls this once the total reaches the limit.
     */
    public void requestDisableSaveTrace() {
        Intent in = new Intent();
        in.putExtra("type", "disableSaveTrace");
        in.setAction("bgTraffic");
        context.sendOrderedBroadcast(in, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reportData();
            }
        }, null, Activity.RESULT_OK, null, null);
    }

    /**
     * Sends a command to every process without waiting for a reply; the type extra selects
     * enableTrace, saveTrace or disableCleanResetTrace. Any failure is only printed, so the poll
     * that sent it keeps running.
     */
    private void sendTraceBroadcast(String type) {
        try {
            Intent b = new Intent();
            b.putExtra("type", type);
            b.setAction("bgTraffic");
            context.sendBroadcast(b);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void saveLong(String key, long value) {
        if (null != storage) {
            storage.setLong(key, value);
        }
    }

    private void saveBgStartTime(long value) {
        if (null != storage) {
            storage.setLong("bg_time", value);
        }
    }

    /**
     * 0 is the unset value that initBgStartTime treats as a fresh start.
     */
    private long getBgStartTimeFromStorage() {
        if (null != storage) {
            return storage.getLong("bg_time", 0);
        }
        return 0;
    }

    private long getStoredLong(String key) {
        if (null != storage) {
            return storage.getLong(key, 0);
        }
        return 0;
    }

    private void setLastPage(String page) {
        if (null != storage) {
            storage.setString("lastPage", page);
        }
    }

    /**
     * "-" means no page has been recorded yet.
     */
    private String getLastPage() {
        if (null != storage) {
            return storage.getString("lastPage", "-");
        }
        return "-";
    }

    /**
     * Builds and sends the single report for the interval. bgMinutes counts from bgStartTime in
     * uptime: 5,400,000 ms since the start gives 90 minutes and the bucket M_120. The trace JSON
     * is filled first because fillTopStats reads the per-trace arrays from it.
     */
    private void reportData() {
        JSONObject trace = new JSONObject();
        HashMap<String, Object> optional = new HashMap<>();
        long bgMinutes = TimeUnit.MILLISECONDS.toMinutes(SystemClock.uptimeMillis() - this.bgStartTime);
        try {
            trace.put("bgMinutes", bgMinutes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        formatSummaryList(trace);
        fillTraceData(this.bgStartTime, trace);
        fillTopStats(trace, optional);
        optional.put("bgMinutesStatus", bucketBgMinutes(bgMinutes));
        optional.put("trace", trace);
        XLog.i(TAG, "reportData 后台开始时间: " + this.bgStartTime + "，optional: " + optional);

        // The reported value is the accumulated background mobile bytes; the details travel in
        // optional.
        Babel.logRT(new Log.Builder("")
                .optional(optional)
                .lv4LocalStatus(true)
                .reportChannel(ReportDispatcher.getInstance().getReportChannel())
                .tag("mobile.traffic.trace.background")
                .value(totalBgMobileBytes)
                .build());
    }

    /**
     * Merges per-trace entries that share business, channel, enableBgPlay and processName, because
     * TraceKey equality ignores the byte counts. It then picks the key with the most total bytes;
     * on a tie the first key found wins. If no entry has positive bytes, maxKey stays empty, so
     * the top fields are null and false.
     */
    private void fillTopStats(JSONObject trace, HashMap<String, Object> optional) {
        HashMap<TraceKey, TrafficTraceEntry> trafficStatsHashMap = new HashMap<>();
        Set<String> traceNames = traceByName.keySet();
        for (String name : traceNames) {
            try {
                // URIDetail is left out of the top ranking.
                if (TextUtils.equals("URIDetail", name)) {
                    continue;
                }
                // Looks up bg_<name>, so only traces whose getName() produces that key contribute;
                // a missing key is skipped.
                JSONArray array = trace.optJSONArray("bg_" + name);
                if (array == null) {
                    continue;
                }
                for (int i = 0; i < array.length(); i++) {
                    Object obj = array.get(i);
                    if (obj instanceof JSONObject) {
                        JSONObject JObj = (JSONObject) obj;
                        TraceKey key = new TraceKey();
                        key.business = JObj.optString("business");
                        key.channel = JObj.optString("channel");
                        key.enableBgPlay = JObj.optBoolean("enableBgPlay");
                        key.processName = JObj.optString("processName");
                        key.upTotal = JObj.optLong("upTotal");
                        key.downTotal = JObj.optLong("downTotal");
                        // A later entry with the same key adds its bytes to the existing
                        // TrafficTraceEntry, with the arguments in the same order as the
                        // constructor.
                        if (trafficStatsHashMap.containsKey(key)) {
                            TrafficTraceEntry entry = trafficStatsHashMap.get(key);
                            if (entry != null) {
                                entry.add(key.downTotal, key.upTotal, false, true);
                            }
                        } else {
                            TrafficTraceEntry entry = new TrafficTraceEntry(key.downTotal, key.upTotal, false, true);
                            trafficStatsHashMap.put(key, entry);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        TraceKey maxKey = new TraceKey();
        long maxBytes = 0;
        for (Map.Entry<TraceKey, TrafficTraceEntry> entry : trafficStatsHashMap.entrySet()) {
            TraceKey key = entry.getKey();
            long bytes =  entry.getValue().totalBytes;
            if (bytes > maxBytes) {
                maxBytes = bytes;
                maxKey = key;
            }
        }

        optional.put("topProcess", maxKey.processName);
        optional.put("topBusiness", maxKey.business);
        optional.put("topChannel", maxKey.channel);
        optional.put("enableBgPlay", maxKey.enableBgPlay);
        // The upload and download totals come from the system counters, not from the traces.
        optional.put("upStream", totalTxBgMobileBytes);
        optional.put("downStream", totalRxBgMobileBytes);
        optional.put("lastPage", getLastPage());
    }

    /**
     * Turns each summary map into a JSON object and replaces its ts milliseconds with a formatted
     * date string; an entry that fails is skipped. The resulting array goes into the trace as
     * bgSysSummaryList.
     */
    private void formatSummaryList(JSONObject trace) {
        JSONArray summaryArray = new JSONArray(summaryList);
        int len = summaryArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject obj;
            try {
                obj = summaryArray.getJSONObject(i);
                obj.put("ts", TimeUtil.formatDateTime(obj.getLong("ts")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try {
            trace.put("bgSysSummaryList", summaryArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects each trace's data since bgStartTime under that trace's own name; a trace that
     * returns no data adds nothing.
     */
    private void fillTraceData(long bgStartTime, JSONObject trace) {
        Collection<BgTrace> traces = traceByName.values();
        for (BgTrace bgTrace : traces) {
            try {
                Object traceData = bgTrace.getTraceData(bgStartTime);
                if (traceData != null) {
                    trace.put(bgTrace.getName(), traceData);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Changes only the traces whose state differs, so calling it again with the same value leaves
     * them untouched.
     */
    public void setTraceEnabled(boolean enabled) {
        for (BgTrace bgTrace : TrafficBgSysManager.getInstance().getTraceMap().values()) {
            if (bgTrace.isEnabled() != enabled) {
                bgTrace.setEnabled(enabled);
            }
        }
    }

    /**
     * Clearing the traces is queued on the executor, while resetData runs at once on the caller's
     * thread.
     */
    public void clearAllTraces() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (BgTrace bgTrace : TrafficBgSysManager.getInstance().getTraceMap().values()) {
                    bgTrace.clear();
                }
            }
        });
        resetData();
    }

    /**
     * Runs on the same single thread as clearAllTraces, so a flush and a clear never overlap.
     */
    public void flushAllTraces() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (BgTrace bgTrace : TrafficBgSysManager.getInstance().getTraceMap().values()) {
                    bgTrace.flush();
                }
            }
        });
    }

    /**
     * Synchronized with calculateBgMobileBytes, so a poll never sees half-reset totals. It zeroes
     * the totals in memory and in storage and sets the start time to 0, which makes the next
     * background poll call initBgStartTime again.
     */
    private synchronized void resetData() {
        if (!hasInit) {
            return;
        }
        XLog.d(TAG, "resetData isEnableTrace: " + isEnableTrace);
        if (isEnableTrace) {
            isEnableTrace = false;
        }
        bgSnapshot = null;
        totalBgMobileBytes = 0;
        totalTxBgMobileBytes = 0;
        totalRxBgMobileBytes = 0;
        saveLong("metrics_bg_sys_traffic_new", 0);
        saveLong("metrics_bg_sys_traffic_tx_new", 0);
        saveLong("metrics_bg_sys_traffic_rx_new", 0);
        summaryList.clear();
        clearBgSysTraceStorage();
        bgStartTime = 0;
        saveBgStartTime(0);
        baselineSnapshot = null;
    }

    /**
     * Adds the mobile traffic since bgSnapshot to the three totals. Each delta counts only when
     * both readings are positive, and it is clamped at 0. Readings of 5,000,000 then 5,300,000 add
     * 300,000, while a drop to 4,000,000 adds 0.
     */
    @VisibleForTesting
    synchronized void calculateBgMobileBytes(TrafficStats bgSnapshot) {
        if (bgSnapshot != null) {
            long currentBgMobileBytes = 0, txBgBytes = 0, rxBgBytes = 0;
            final TrafficStats currentSnapshot = new TrafficStats();
            sysTrafficRecorder.fillTrafficStats(currentSnapshot, true);

            if (currentSnapshot.backgroundMobileBytes > 0 && bgSnapshot.backgroundMobileBytes > 0) {
                long difference = currentSnapshot.backgroundMobileBytes - bgSnapshot.backgroundMobileBytes;
                currentBgMobileBytes = difference > 0 ? difference : 0;
            }
            if (currentSnapshot.txBgMobileBytes > 0 && bgSnapshot.txBgMobileBytes > 0) {
                long difference = currentSnapshot.txBgMobileBytes - bgSnapshot.txBgMobileBytes;
                txBgBytes = difference > 0 ? difference : 0;
            }
            if (currentSnapshot.rxBgMobileBytes > 0 && bgSnapshot.rxBgMobileBytes > 0) {
                long difference = currentSnapshot.rxBgMobileBytes - bgSnapshot.rxBgMobileBytes;
                rxBgBytes = difference > 0 ? difference : 0;
            }

            totalBgMobileBytes = totalBgMobileBytes + currentBgMobileBytes;
            totalTxBgMobileBytes = totalTxBgMobileBytes + txBgBytes;
            totalRxBgMobileBytes = totalRxBgMobileBytes + rxBgBytes;

            // 存到轮询内
            if (baselineSnapshot == null) {
                // The first computation only sets the baseline. After that, a point is added when
                // system background bytes exceed the baseline by more than 10 MiB (10,485,760): a
                // baseline of 20,000,000 and a current reading of 30,600,000 qualify.
                baselineSnapshot = currentSnapshot;
            } else if (currentSnapshot.backgroundMobileBytes - baselineSnapshot.backgroundMobileBytes > 10 * 1024 * 1024) {
                HashMap<String, Long> item = new HashMap<>();
                item.put("totalBytes", totalBgMobileBytes);
                item.put("txBytes", totalTxBgMobileBytes);
                item.put("rxBytes", totalRxBgMobileBytes);
                item.put("ts", TimeUtil.currentTimeMillis());
                summaryList.add(item);
                // Each summary point also asks all processes to save their traces.
                sendTraceBroadcast("saveTrace");

                // The list is trimmed after the add, so it holds at most 20 entries; adding a 21st
                // drops the oldest.
                if (summaryList.size() > maxSummarySize) {
                    summaryList.removeFirst();
                }
                saveBgSysTrace(summaryList);
                baselineSnapshot = currentSnapshot;
            }

            // Below the limit, the current snapshot becomes the next starting point. Otherwise the
            // report is requested and the snapshot is left as it was.
            if (totalBgMobileBytes < bgTrafficLimit) {
                this.bgSnapshot = currentSnapshot;
                XLog.i(TAG, "calculateBgMobileBytes 未达阈值不上报，轮询系统总流量: " + totalBgMobileBytes + "，totalTxBgMobileBytes: " + totalTxBgMobileBytes + "，totalRxBgMobileBytes: " + totalRxBgMobileBytes);
            } else {
                requestDisableSaveTrace();
                XLog.i(TAG, "calculateBgMobileBytes 数据上报，超过阈值: " + bgTrafficLimit + "，轮询系统总流量: " + totalBgMobileBytes);
            }

            // Persisted on every computation, including the one that crosses the limit, so a
            // restarted polling process resumes from these totals.
            saveLong("metrics_bg_sys_traffic_new", totalBgMobileBytes);
            saveLong("metrics_bg_sys_traffic_tx_new", totalTxBgMobileBytes);
            saveLong("metrics_bg_sys_traffic_rx_new", totalRxBgMobileBytes);
        }
    }

    /**
     * Stores the resumed page so that the report's lastPage names the most recent page before the
     * app went to the background.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        setLastPage(MetricsUtil.getPageName(activity));
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(@NonNull Activity activity) {}

    @Override
    public void onActivityPaused(@NonNull Activity activity) {}

    @Override
    public void onActivityStopped(@NonNull Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {}

    /**
     * Restores summary points from storage in the polling process; a read error or a null result
     * leaves an empty list.
     */
    private void initBgSysTraceFromStorage() {
        CIPStorageCenter storage = CIPStorageCenter.instance(
                MetricsManager.getInstance().getContext(), "metrics_bg_sys_traffic_new", 1);

        try {
            summaryList = storage.getObject("key_bg_sys_trace",
                    summaryListStorageAdapter,
                    new LinkedList<HashMap<String, Long>>());
        } catch (Throwable e) {
            XLog.d(TAG, "initBgSysTraceFromStorage error:", e);
        } finally {
            if (summaryList == null) {
                summaryList = new LinkedList<>();
            }
        }
    }

    /**
     * Writes the whole list as JSON each time a point is added.
     */
    private void saveBgSysTrace(LinkedList<HashMap<String, Long>> summaryList) {
        CIPStorageCenter storage = CIPStorageCenter.instance(
                MetricsManager.getInstance().getContext(), "metrics_bg_sys_traffic_new", 1);

        storage.setObject("key_bg_sys_trace", summaryList, summaryListStorageAdapter);
    }

    private void clearBgSysTraceStorage() {
        CIPStorageCenter storage = CIPStorageCenter.instance(
                MetricsManager.getInstance().getContext(), "metrics_bg_sys_traffic_new", 1);

        storage.remove("key_bg_sys_trace");
    }

    /**
     * The limits are inclusive: 30 gives M_30, 31 to 60 gives M_60, 61 to 120 gives M_120, and
     * anything above 120 gives M>120.
     */
    private String bucketBgMinutes(long bgMinutes) {
        if (bgMinutes <= 30) {
            return "M_30";
        } else if (bgMinutes <= 60) {
            return "M_60";
        } else if (bgMinutes <= 120) {
            return "M_120";
        } else {
            return "M>120";
        }
    }

    /**
     * Grouping key for fillTopStats. upTotal and downTotal carry the entry's bytes but play no
     * part in equals or hashCode.
     */
    static class TraceKey {
        public String business;
        public String channel;
        public boolean enableBgPlay;
        public String processName;
        public long downTotal;
        public long upTotal;

        // 重写equals方法，指定对象相等的判断逻辑
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TraceKey)) {
                return false;
            }
            TraceKey other = (TraceKey) obj;
            return enableBgPlay == other.enableBgPlay && Objects.equals(business, other.business) && Objects.equals(channel, other.channel) && Objects.equals(processName, other.processName);
        }

        // 重写hashCode方法
        @Override
        public int hashCode() {
            // Uses the same four fields as equals, so keys that are equal always hash alike.
            return Objects.hash(business, channel, enableBgPlay, processName);
        }
    }
}
