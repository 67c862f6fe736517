/*
 * Drives one start/stop cycle of JS CPU profiling for a host module, with both steps run on the JS
 * thread through the host. The volatile profiling flag is the shared state: start sets it from
 * null to false on the caller's thread and to true once the JS thread has begun. Stop is accepted
 * only in the true state; it sets false at once and null after writing output, so a new cycle can
 * begin. The listener is called on the JS thread after each finished step.
 */
package com.meituan.msc.modules.service;

import android.os.Process;

import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.jse.bridge.JSInstance;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CpuProfiler {
    public interface Listener {
        void onProfilingStarted(CpuProfiler profiler);

        void onProfilingStopped(CpuProfiler profiler);
    }

    private final ModuleInfo host;
    private Listener listener;
    /**
     * null: unused, false: starting or stopping, true: profiling
     */
    private volatile Boolean profiling = null;

    public CpuProfiler(ModuleInfo host) {
        this.host = host;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Start and stop both build the id from the host's hash, so the stop call targets the session
     * that start opened.
     */
    private static String profilerId(int hash) {
        return "zzc_" + hash;
    }

    public void startCpuProfiling() {
        MSCLogger.debug("startCpuProfiling", profiling);
        JSInstance instance = host.getJSInstance();
        if (instance == null) {
            return;
        }
        if (this.profiling != null) {
            return;
        }
        // Set before posting, so a second start made while the first task is still queued sees a
        // non-null value and returns.
        this.profiling = false;
        host.runOnJSThread(new Runnable() {
            @Override
            public void run() {
                String id = profilerId(host.hashCode());
                instance.startCPUProfiling(id, 1000);
                profiling = true;
                if (listener != null) {
                    listener.onProfilingStarted(CpuProfiler.this);
                }
            }
        });
    }

    public void stopCpuProfiling(final String outputDir) {
        MSCLogger.debug("stopCpuProfiling", profiling);
        final JSInstance jsInstance = host.getJSInstance();
        if (jsInstance == null) {
            return;
        }
        if (this.profiling == null || !this.profiling) {
            return;
        }
        // Marks stopping right away, so a repeated stop before the JS task runs fails the check
        // above and is ignored.
        this.profiling = false;
        host.runOnJSThread(new Runnable() {
            @Override
            public void run() {
                String id = profilerId(host.hashCode());
                jsInstance.stopCPUProfiling(id, new File(outputDir, "js.profile").getPath());
                long stopTs = PerfTracer.traceNanos();
                long stopUnixTs = PerfTracer.traceMillis();
                // Next to js.profile, writes a small JSON file with the stop timestamps and the
                // process and thread identity of the JS thread.
                String path = new File(outputDir, "js.thread").getPath();
                JSONObject object = new JSONObject();
                try {
                    object.put("stop_ts", stopTs);
                    object.put("stop_unix_ts", stopUnixTs);
                    object.put("pid", Process.myPid());
                    object.put("tid", Process.myTid());
                    object.put("thread_name", Thread.currentThread().getName());
                    object.put("thread_id", Thread.currentThread().getId());
                    FileUtils.writeStringToFile(object.toString(), path);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached even when building the JSON fails, so the profiler still returns to
                // unused and can start again.
                profiling = null;
                if (listener != null) {
                    listener.onProfilingStopped(CpuProfiler.this);
                }
            }
        });
    }


    public boolean isProfiling() {
        return profiling != null && profiling;
    }
}
