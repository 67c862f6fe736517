/*
 * Collects Horn fetch events for the dev tools and shows or hides a floating window as the app's
 * activities start and stop. registerMonitor installs a callback in InnerHorn that turns each raw
 * record into a MonitorEntry with a readable time, status, environment and URL. Each entry is
 * appended to a shared synchronized list. registerLifecycle counts started activities so the
 * window is hidden when none are visible and shown again, if it was showing, when one starts. Both
 * register methods run their body once, guarded by a volatile flag checked before and inside a
 * shared lock.
 */
package com.sankuai.meituan.dev.horn.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.meituan.android.common.horn2.DevMonitor;
import com.meituan.android.common.horn2.InnerHorn;
import com.meituan.android.common.horn2.MonitorRecord;
import com.sankuai.meituan.dev.horn.view.FloatingWindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MonitorRecorder {
    static volatile boolean lifecycleRegistered = false;
    static volatile boolean monitorRegistered = false;

    private static final Object lock = new Object();
    /**
     * 监控记录
     */
    private static final List<MonitorEntry> records = Collections.synchronizedList(new ArrayList<MonitorEntry>());
    /**
     * Number of started but not yet stopped activities; it changes only in lifecycle callbacks,
     * which run on the main thread.
     */
    private static int activityCount = 0;

    /**
     * 注册生命周期，控制悬浮窗展示
     */
    public static void registerLifecycle(final Application application) {
        if(lifecycleRegistered) {
            return;
        }
        synchronized (lock) {
            if(!lifecycleRegistered) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

                    @Override
                    public void onActivityStarted(Activity activity) {
                        // A negative count, as when more stops than starts have been seen, is
                        // reset to zero before this start is counted.
                        if (activityCount < 0) {
                            activityCount = 0;
                        }
                        // Only the step from no visible activity to one brings the window back,
                        // and only if it is marked as showing.
                        if (activityCount == 0 && FloatingWindowManager.showing) {
                            FloatingWindowManager.show(application);
                        }
                        activityCount++;
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityCount--;
                        if (activityCount == 0) {
                            FloatingWindowManager.hide(application);
                        }
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
                lifecycleRegistered = true;
            }
        }
    }

    @AnyThread
    static void onMonitorRecord(@NonNull String key, @NonNull MonitorRecord record, @Nullable String orgUrl, @NonNull String url,
                                boolean isDebug, @Nullable String token) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this method may run on any thread; it gives times such as 14:05:09.
        String time = new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis());

        String environmental = (isDebug ? "测试环境" : "正式环境");
        String status = "未知错误";
        // The status comes from the fetch mode: a mode containing 304 gives 网络304, net_batch or
        // net_single gives 网络200, no_net or net_exception gives 网络异常, and any other mode is read
        // as a cache hit with its delta, for example 缓存(120ms).
        if(record.mMode == null) {
            status = "未知错误";
        } else if(record.mMode.contains("304")) {
            status = "网络" + "304";
        } else if("net_batch".equals(record.mMode) || "net_single".equals(record.mMode)) {
            status = "网络" + "200";
        } else if("no_net".equals(record.mMode) || record.mMode.equals("net_exception")) {
            status = "网络" + "异常";
        } else {
            status = "缓存(" + record.lastRequestDelta + "ms)";
        }
        // For url "u?k=1" in debug with orgUrl "a=2", this gives "u?k=1&os=android_test&a=2".
        String dest = url + "&os=" + (isDebug ? "android_test" : "android");
        if (orgUrl != null) {
            dest = dest + "&" + orgUrl;
        }
        // Recorded entries always get code 0 and an empty params map.
        MonitorEntry me = new MonitorEntry(time, key, status, record.mSource, environmental, 0, dest, new HashMap<String, String>());
        addEntry(me);
    }

    public static void registerMonitor(final Context context) {
        if (monitorRegistered) {
            return;
        }
        synchronized (lock) {
            if(!monitorRegistered) {
                // Replaces whatever monitor InnerHorn held, so every callback from then on goes to
                // onMonitorRecord.
                InnerHorn.sDevMonitor = new DevMonitor() {
                    @Override
                    public void onCallback(@NonNull String key, @NonNull MonitorRecord record, @Nullable String orgUrl,  @NonNull String url,
                                           boolean isDebug, @Nullable String token) {
                        onMonitorRecord(key, record, orgUrl, url, isDebug, token);
                    }
                };
                monitorRegistered = true;
            }
        }
    }

    private static void addEntry(MonitorEntry entry) {
        records.add(entry);
    }

    @NonNull
    public static List<MonitorEntry> getEntries() {
        return records;
    }

    @Nullable
    public static Pair<Integer, MonitorEntry> getLastEntry() {
        if(records.isEmpty()) {
            return null;
        }
        // The try covers a clear on another thread between size and get, in which case null is
        // returned; the pair holds the count and the newest entry.
        try {
            int count = records.size();
            return new Pair<>(count, records.get(count - 1));
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static void clearEntries() {
        records.clear();
    }
}
