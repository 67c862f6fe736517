/*
 * Drives CPU sampling for the current page, the whole process and any extra metrics, all from one
 * shared sampler. onPageStart creates a page metric only for pages that pass both the page filter
 * and the CPU sampling config. Each sample() call takes one reading and adds it to every live
 * metric. onPageStop hands the page metric to the report limiter and drops it. The process metric
 * lives across pages and is replaced only by resetProcessMetric. Once a reading is negative or a
 * proc file is missing, disabled stays set and sampling stops for good.
 */
package com.meituan.metrics.cpu;

import android.app.Activity;

import com.meituan.error.ErrorReporter;
import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.PageFilter;
import com.meituan.metrics.sampler.MetricListener;
import com.meituan.metrics.limit.ReportLimiter;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.util.MetricsUtil;
import com.sankuai.common.utils.ProcessUtils;

import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

public class CpuMonitor implements MetricListener {
    private CpuMetric pageMetric;
    private ProcessCpuMetric processMetric;
    private double cpuLevel;
    private boolean disabled = false;
    private ConcurrentHashMap<String, CpuMetric> extraMetrics = new ConcurrentHashMap<String, CpuMetric>();
    private CpuSampler sampler;

    /**
     * Only a foreground process gets a process-wide metric here; any other process can add one
     * later through initProcessMetric.
     */
    public CpuMonitor(boolean isForegroundProcess) {
        sampler = CpuSamplerFactory.create();
        if (isForegroundProcess) {
            initProcessMetric();
        }
    }

    public void initProcessMetric() {
        if (processMetric == null) {
            processMetric = new ProcessCpuMetric(ProcessUtils.getCurrentProcessName());
            processMetric.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
        }
    }


    public ProcessCpuMetric getProcessMetric() {
        return processMetric;
    }

    /**
     * Starts a fresh accumulation only when a process metric already exists, so it never creates
     * one for a process that has none.
     */
    public void resetProcessMetric() {
        if (processMetric != null) {
            processMetric = new ProcessCpuMetric(ProcessUtils.getCurrentProcessName());
            processMetric.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
        }
    }

    @Override
    public void onPageStart(Activity activity) {
        String pageName = MetricsUtil.getPageName(activity, UserActionsProvider.getInstance().getLastResumeActivityName());
        boolean shouldSample = MetricsConfig2.getInstance().shouldSampleCpu(pageName);
        // For a filtered or unsampled page, the level and the page metric are cleared, so sample()
        // skips page accumulation and onPageStop reports nothing.
        if (!PageFilter.getInstance().isPageAllowed(pageName) || !shouldSample) {
            cpuLevel = 0;
            pageMetric = null;
            return;
        }
        pageMetric = new CpuMetric(pageName);
        pageMetric.type = 2;
        pageMetric.setSessionId(ActivityLifecycleMonitor.getInstance().getSessionId());
        pageMetric.setActivityCount(ActivityLifecycleMonitor.getInstance().getActivityCount());
    }

    @Override
    public void onPageStop(Activity activity) {
        if (pageMetric == null || sampler == null) {
            return;
        }

        pageMetric.pageKey = MetricsUtil.getPageKey(activity, "cpu");
        ReportLimiter.getInstance().report(pageMetric);
        pageMetric = null;
    }

    @Override
    public void sample() {
        if (disabled || sampler == null) {
            return;
        }
        if (pageMetric == null && processMetric == null && extraMetrics.size() == 0) {
            return;
        }

        try {
            double value = sampler.sample();
            // A negative reading, such as ProcStatCpuSampler's -1 for a zero total delta, turns
            // sampling off permanently, and cpuLevel keeps its previous value.
            if (value < 0) {
                disabled = true;
                return;
            }
            cpuLevel = value;
            if (pageMetric != null) {
                pageMetric.addSample(cpuLevel);
            }
            if (processMetric != null) {
                processMetric.addSample(cpuLevel);
            }
            if (extraMetrics.size() > 0) {
                for (CpuMetric extra : extraMetrics.values()) {
                    extra.addSample(cpuLevel);
                }
            }
        } catch (Throwable e) {
            if (e instanceof FileNotFoundException) {
                disabled = true;
            }
            ErrorReporter.report(e,
                    1,
                    "metrics_cpu_sampler",
                    false);
        }
    }

    @Override
    public double getCpuLevel() {
        return cpuLevel;
    }
}
