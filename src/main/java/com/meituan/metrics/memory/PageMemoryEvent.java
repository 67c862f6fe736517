/*
 * Samples the process's memory use and feeds each reading to a per-page event and a whole-process
 * event. onPageStart creates the page event when the page passes the filter and config.
 * sampleMemory reads Java heap use and PSS figures, at most once per second, and hands the same
 * numbers to the page event, the process event and any events held in the map. onPageStop takes a
 * last sample, then reports and drops the page event. The process event is created by start (or by
 * the constructor) and replaced by restart; maxMemoryKb and lastSampleTime are shared across all
 * these paths.
 */
package com.meituan.metrics.memory;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.memory.helper.MemoryInfoHelper;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.PageFilter;
import com.meituan.metrics.sampler.MetricListener;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.util.MetricsUtil;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.NumberUtils;
import com.sankuai.common.utils.ProcessUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存的上报维度是分成每一个页面以及整个进程的，分别对应pageEvent和processEvent
 */
public class PageMemoryEvent implements MetricListener {

    // 当前页面数据
    private BaseMetricsEvent pageEvent;
    // 整个进程
    private ProcessMemoryEvent processEvent;
    //存储每个页面的内存数据
    private ConcurrentHashMap<String, BaseMetricsEvent> pageEvents = new ConcurrentHashMap<>();
    /**
     * Elapsed-time millis of the last accepted sample; a value of 0 lets the next call pass the
     * one-second throttle.
     */
    private long lastSampleTime;
    /**
     * Runtime max heap in KB (bytes >> 10); for example, 536,870,912 bytes gives 524,288.
     */
    private int maxMemoryKb;

    //页面启动时间
    private long pageStartTime;

    public PageMemoryEvent(boolean enabled) {
        maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);
        if (enabled) {
            start();
        }
    }

    /**
     * Builds the process event only if none exists, so repeated calls keep the first one.
     */
    public void start() {
        if (processEvent == null) {
            processEvent = new ProcessMemoryEvent(maxMemoryKb);
            processEvent.setProcessName(ProcessUtils.getCurrentProcessName());
            processEvent.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
        }
    }

    public ProcessMemoryEvent getProcessEvent() {
        return processEvent;
    }

    /**
     * 重新创建进程事件对象
     */
    public void restart() {
        // Does nothing before start has run, so restart never turns on process sampling by itself.
        if (processEvent != null) {
            processEvent = new ProcessMemoryEvent(maxMemoryKb);
            processEvent.setProcessName(ProcessUtils.getCurrentProcessName());
            processEvent.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
        }
    }

    /**
     * 当页面启动时，创建该页面的事件对象
     */
    @Override
    public void onPageStart(Activity activity) {
        String page = MetricsUtil.getPageName(activity, UserActionsProvider.getInstance().getLastResumeActivityName());
        boolean enabled = MetricsConfig2.getInstance().isMemoryEnabled(page);
        if (PageFilter.getInstance().isAllowed(page) && enabled) {
            // A non-positive size is read again from the runtime before the page event is built.
            if (maxMemoryKb <= 0) {
                maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() >> 10);
            }
            pageEvent = new BaseMetricsEvent(page, maxMemoryKb);
            pageEvent.category = 2;
            pageEvent.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
            pageEvent.setActivityCount(ActivityLifecycleMonitor.getInstance().getActivityCount());
        } else {
            // A page that fails the filter or the config check clears any earlier page event, so
            // samples stop going to it.
            pageStartTime = 0;
            pageEvent = null;
        }
    }

    /**
     * 上报该页面内存数据
     */
    @Override
    public void onPageStop(Activity activity) {
        if (pageEvent != null) {
            // This final sample goes through the same throttle, so it is skipped if the previous
            // sample was less than a second ago.
            sampleMemory();
            pageEvent.extras = MetricsUtil.getPageExtras(activity, "memory");
            ReportLimiter.getInstance().report(pageEvent);
            pageEvent = null;
            // Resetting to zero lets the first sample for the next page run at once.
            lastSampleTime = 0;
        }
    }

    /**
     * 采集数据
     */
    @Override
    public void sampleMemory() {
        // Any exception thrown while sampling drops this sample without a report.
        try {
            // Nothing is read while no event would receive the sample.
            if (pageEvent != null || processEvent != null || pageEvents.size() > 0) {
                long now = TimeUtil.elapsedTimeMillis();
                //限制一秒钟一次，进程启动两秒内不采集
                if (now - lastSampleTime < 1000 || now - TimeUtil.processStartElapsedTimeMillis() < 2000) {
                    return;
                }
                lastSampleTime = now;
                // Used Java heap in KB: total heap minus free heap, shifted right by 10.
                int usedSize = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) >> 10);

                // Each figure stays -1 when it cannot be read: no context, no ActivityManager, no
                // memory info, or a stat string that does not parse.
                int totalPss = -1;
                int javaHeapPss = -1, nativeHeapPss = -1, codePss = -1, stackPss = -1,
                        graphicsPss = -1, otherPss = -1, privateOther = -1;

                Context context = MetricsManager.getInstance().getContext();
                if (context != null) {
                    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    Debug.MemoryInfo memInfo = null;
                    if (am != null) {
                        Debug.MemoryInfo[] memInfos = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                        if (memInfos != null && memInfos.length > 0) {
                            memInfo = memInfos[0];
                        }
                        if (memInfo != null) {
                            // API 23+ reads the summary stats by name; older releases get only
                            // total PSS and leave the other figures at -1.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                totalPss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.total-pss"), -1);
                                javaHeapPss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.java-heap"), -1);
                                nativeHeapPss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.native-heap"), -1);
                                codePss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.code"), -1);
                                stackPss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.stack"), -1);
                                graphicsPss = NumberUtils.parseInt(memInfo.getMemoryStat("summary.graphics"), -1);
                                privateOther = NumberUtils.parseInt(memInfo.getMemoryStat("summary.private-other"), -1);
                                otherPss = MemoryInfoHelper.getOtherPss();
                            } else {
                                totalPss = memInfo.getTotalPss();
                            }
                        }
                    }
                }
                // Every receiver gets the same readings from this one sample.
                if (pageEvent != null) {
                    pageEvent.sample(totalPss, javaHeapPss, nativeHeapPss, codePss, stackPss, graphicsPss, usedSize, otherPss, privateOther);
                }
                if (processEvent != null) {
                    processEvent.sample(totalPss, javaHeapPss, nativeHeapPss, codePss, stackPss, graphicsPss, usedSize, otherPss, privateOther);
                }
                if (pageEvents.size() > 0) {
                    for (BaseMetricsEvent e : pageEvents.values()) {
                        e.sample(totalPss, javaHeapPss, nativeHeapPss, codePss, stackPss, graphicsPss, usedSize, otherPss, privateOther);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public double getMaxMemory() {
        // The heap limit in KB, returned as a double.
        return maxMemoryKb;
    }
}
