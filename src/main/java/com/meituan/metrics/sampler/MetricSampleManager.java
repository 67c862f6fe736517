/*
 * A singleton driven by activity lifecycle callbacks once start has run. A resume tells every
 * monitor a page started and schedules one repeating tick on a single background thread. A pause
 * cancels the tick first, then tells every monitor the page stopped. The tick and executor fields
 * change under the instance lock. The monitor list is copy-on-write, so the lifecycle loops and
 * the tick iterate it without locking.
 */
package com.meituan.metrics.sampler;

import android.app.Activity;
import android.content.Context;

import com.meituan.metrics.cpu.CpuMonitor;
import com.meituan.metrics.lifecycle.ActivityLifecycleListener;
import com.meituan.metrics.lifecycle.ActivityLifecycleMonitor;
import com.meituan.metrics.memory.PageMemoryEvent;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Drives the CPU and memory monitors: a resumed page starts their page metric, a paused page
 * reports it, and while a page is resumed a tick every second asks each monitor for a reading.
 * The process metrics are kept in the main process only.
 */
public class MetricSampleManager implements ActivityLifecycleListener {

    /**
     * Measured from the end of one tick to the start of the next, since the task uses
     * scheduleWithFixedDelay.
     */
    private static final long SAMPLE_INTERVAL_MS = 1000;

    private static final MetricSampleManager INSTANCE = new MetricSampleManager();

    private final List<MetricListener> monitors = new CopyOnWriteArrayList<>();
    private CpuMonitor cpuMonitor;
    private PageMemoryEvent memoryMonitor;
    private ScheduledExecutorService executor;
    private ScheduledFuture<?> tick;

    public static MetricSampleManager getInstance() {
        return INSTANCE;
    }

    /**
     * Later calls return here because executor is set only once, so the monitors are created and
     * added only once.
     */
    public synchronized void start(Context context) {
        if (executor != null) {
            return;
        }
        boolean mainProcess = ProcessUtils.isMainProcess(context);
        cpuMonitor = new CpuMonitor(mainProcess);
        memoryMonitor = new PageMemoryEvent(mainProcess);
        monitors.add(cpuMonitor);
        monitors.add(memoryMonitor);
        executor = Jarvis.newSingleThreadScheduledExecutor("metrics-sampler");
        // Registered last, so resume and pause callbacks arrive only after the executor exists;
        // onActivityResumed3 uses it without a null check.
        ActivityLifecycleMonitor.getInstance().addListener(this);
    }

    private final Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            for (MetricListener monitor : monitors) {
                // Both readings are requested from every monitor. The defaults are empty, so each
                // monitor does only the work it overrides.
                monitor.sample();
                monitor.sampleMemory();
            }
        }
    };

    @Override
    public void onActivityResumed3(Activity activity) {
        for (MetricListener monitor : monitors) {
            monitor.onPageStart(activity);
        }
        synchronized (this) {
            // Only one tick runs at a time. A second resume without a pause keeps the running
            // tick, and a new tick's zero initial delay takes a sample at once.
            if (tick == null) {
                tick = executor.scheduleWithFixedDelay(sampleTask, 0, SAMPLE_INTERVAL_MS, TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public void onActivityPaused3(Activity activity) {
        synchronized (this) {
            if (tick != null) {
                // cancel(false) lets a sample already in progress finish. Clearing the field lets
                // the next resume schedule a new tick.
                tick.cancel(false);
                tick = null;
            }
        }
        for (MetricListener monitor : monitors) {
            monitor.onPageStop(activity);
        }
    }

    /**
     * Only resume and pause affect sampling; the other callbacks are left empty.
     */
    @Override
    public void onActivityCreated3(Activity activity) {
    }

    @Override
    public void onActivityStopped3(Activity activity) {
    }

    @Override
    public void onActivityDestroyed3(Activity activity) {
    }
}
