/*
 * Floating toggle for recording a JavaScript CPU profile. setCurrentRuntime fetches the profiler
 * from the engine's JS engine and installs a listener that relabels the button on the main thread.
 * Each tap then starts profiling, or stops it and writes to the performance cache directory. Taps
 * before a runtime is set only show a toast.
 */
package com.meituan.msc.dev.devtools.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.tools.MainThreadUtil;
import com.meituan.msc.dev.tools.ToastUtil;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.service.CpuProfiler;

public class V8ProfilerControllerView extends FloatView {
    private final TextView toggleButton;
    private CpuProfiler profiler;

    public V8ProfilerControllerView(Context context) {
        super(context);
        toggleButton = LayoutInflater.from(context)
                .inflate(ResourceIds.LayoutIds.msc_profiler_controller_view, this)
                .findViewById(ResourceIds.Id.tv_performance_start_profiling);
        setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (profiler == null) {
                    // Shown until setCurrentRuntime gets an engine; a null engine leaves the
                    // previous profiler in place.
                    ToastUtil.showToast("不是MSC页面");
                    return;
                }

                if (profiler.isProfiling()) {
                    String cacheDirPath = PerfSettings.getCacheDirPath();
                    profiler.stopCpuProfiling(cacheDirPath);
                } else {
                    profiler.startCpuProfiling();
                }
            }
        });
    }

    public void setCurrentRuntime(MSCEngine engine) {
        if (engine == null) {
            return;
        }
        profiler = engine.getModule(EngineConfigModule.class).getJsEngine().getCpuProfiler();
        // Label changes from profiler callbacks are posted to the main thread before touching the
        // button.
        profiler.setListener(new CpuProfiler.Listener() {
            @Override
            public void onProfilingStarted(CpuProfiler profiler) {
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleButton.setText("结束录制");
                    }
                });
            }

            @Override
            public void onProfilingStopped(CpuProfiler profiler) {
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleButton.setText("开始录制");
                    }
                });
            }
        });
        // Syncs the label right away, since profiling may already be running when the runtime is
        // switched in.
        updateButtonText();
    }

    public void updateButtonText() {
        if (profiler == null) {
            return;
        }
        if (profiler.isProfiling()) {
            toggleButton.setText("结束录制");
        } else {
            toggleButton.setText("开始录制");
        }
    }

    @Override
    public int getInitialY() {
        // Places this view at y = 400, twice the 200 default.
        return super.getInitialY() * 2;
    }
}
