package com.meituan.msc.modules.service;

import android.support.annotation.Nullable;

import com.meituan.msc.jse.bridge.CatalystInstance;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.jse.bridge.queue.MessageQueueThread;
import com.meituan.msc.jse.bridge.queue.ReactQueueConfiguration;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * One JS context of an engine (the service's "AppService", the render "MainThread", ...): its
 * name, the label it is shown under, the instance that runs its scripts and the threads it runs
 * on. Work for the context is posted to its JS thread.
 */
public class ModuleInfo {

    private static final String TAG = "ModuleInfo";

    private final String name;
    private final String label;
    private final CatalystInstance instance;
    private final CpuProfiler cpuProfiler;
    private final Tracer tracer;

    public ModuleInfo(String name, String label, CatalystInstance instance) {
        this.name = name;
        this.label = label;
        this.instance = instance;
        this.cpuProfiler = new CpuProfiler(this);
        this.tracer = new Tracer(cpuProfiler);
    }

    public String getName() {
        return name;
    }

    /**
     * What the context is shown as, e.g. in a debugger's process list.
     */
    public String getLabel() {
        return label;
    }

    @Nullable
    public JSInstance getJSInstance() {
        return instance == null || instance.isDestroyed() ? null : instance;
    }

    public CatalystInstance getEngine() {
        return instance;
    }

    public CatalystInstance getJsExecutor() {
        return instance;
    }

    public ReactQueueConfiguration getQueueConfig() {
        return instance.getReactQueueConfiguration();
    }

    public CpuProfiler getCpuProfiler() {
        return cpuProfiler;
    }

    public Tracer getTracer() {
        return tracer;
    }

    public void runOnJSThread(Runnable runnable) {
        MessageQueueThread jsThread = instance.getReactQueueConfiguration().getJSQueueThread();
        if (jsThread.isOnThread()) {
            runnable.run();
        } else {
            jsThread.runOnQueue(runnable);
        }
    }

    public void runOnEngineThread(Runnable runnable) {
        runOnJSThread(runnable);
    }

    public void post(Runnable runnable) {
        if (instance.isDestroyed()) {
            MSCLogger.w(TAG, "post after destroy", name);
            return;
        }
        instance.getReactQueueConfiguration().getJSQueueThread().runOnQueue(runnable);
    }

    /**
     * Records a CPU profile of the context from {@link #start()} until {@link #stopAndSave(String)}
     * writes it into a folder.
     */
    public static class Tracer {

        private final CpuProfiler profiler;

        Tracer(CpuProfiler profiler) {
            this.profiler = profiler;
        }

        public void start() {
            profiler.startCpuProfiling();
        }

        public void stopAndSave(String outputDir) {
            profiler.stopCpuProfiling(outputDir);
        }
    }
}
