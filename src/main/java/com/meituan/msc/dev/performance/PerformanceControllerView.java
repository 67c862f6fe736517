/*
 * Settings panel that binds four switches to PerfSettings: print trace to logcat, V8 CPU
 * profiling, the context flag, and perf test mode. The first three rows, plus the _li views of two
 * of them, show only while perf test mode is on; flipping the test-mode switch shows or hides them
 * at once and stores the new mode. Each switch is set from its stored value before its listener is
 * attached. Profiler and test-mode changes show a toast saying they take effect after restart.
 */
package com.meituan.msc.dev.performance;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.meituan.msc.dev.ResourceIds;
import com.meituan.msc.dev.tools.ToastUtil;

public class PerformanceControllerView extends LinearLayout {

    public PerformanceControllerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PerformanceControllerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final Switch cbPrintLogcat = (Switch) findViewById(ResourceIds.Id.cb_print_trace_to_logcat);
        final View viewCbPrintLog = findViewById(ResourceIds.Id.cb_print_trace_to_logcat_lay);
        final View viewCbPrintLogLine = findViewById(ResourceIds.Id.cb_print_trace_to_logcat_li);
        // Visibility comes from the stored test mode at inflate time; the test-mode listener below
        // changes it afterwards.
        viewCbPrintLog.setVisibility(PerfSettings.isPerfTestEnabled() ? VISIBLE : GONE);
        viewCbPrintLogLine.setVisibility(PerfSettings.isPerfTestEnabled() ? VISIBLE : GONE);
        cbPrintLogcat.setChecked(PerfSettings.isPrintTraceToLogcat());
        cbPrintLogcat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PerfSettings.setPrintTraceToLogcat(isChecked);
            }
        });

        final Switch cbPerformanceCpuProfiling = (Switch) findViewById(ResourceIds.Id.cb_performance_cpu_profiling);
        final View viewCbPerformanceCpuProfiling = findViewById(ResourceIds.Id.cb_performance_cpu_profiling_lay);
        final View viewCbPerformanceCpuProfilingli = findViewById(ResourceIds.Id.cb_performance_cpu_profiling_li);
        viewCbPerformanceCpuProfiling.setVisibility(PerfSettings.isPerfTestEnabled() ? VISIBLE : GONE);
        viewCbPerformanceCpuProfilingli.setVisibility(PerfSettings.isPerfTestEnabled() ? VISIBLE : GONE);
        // Set before the listener, so this initial value does not trigger the restart toast.
        cbPerformanceCpuProfiling.setChecked(PerfSettings.isV8ProfilerEnabled());
        cbPerformanceCpuProfiling.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PerfSettings.setV8Profiler(isChecked);
                ToastUtil.showToast("重启生效");
            }
        });

        // This row has no _li view, unlike the other two rows.
        final View viewTraceOnlineTrace = findViewById(ResourceIds.Id.cb_trace_render_online_trace_lay);
        viewTraceOnlineTrace.setVisibility(PerfSettings.isPerfTestEnabled() ? VISIBLE : GONE);
        final Switch cbTraceOnlineTrace = (Switch) findViewById(ResourceIds.Id.cb_trace_render_online_trace);
        cbTraceOnlineTrace.setChecked(PerfSettings.isContextFlag());
        cbTraceOnlineTrace.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Passes the view's context, which setContextFlag needs and setPrintTraceToLogcat
                // does not.
                PerfSettings.setContextFlag(getContext(), isChecked);
            }
        });

        final Switch obj = (Switch) findViewById(ResourceIds.Id.cb_performance_test_mode);
        obj.setChecked(PerfSettings.isPerfTestEnabled());
        obj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows or hides the same five views set up above, leaving their switches' checked
                // states unchanged.
                if (isChecked) {
                    viewCbPerformanceCpuProfiling.setVisibility(VISIBLE);
                    viewTraceOnlineTrace.setVisibility(VISIBLE);
                    viewCbPerformanceCpuProfilingli.setVisibility(VISIBLE);
                    viewCbPrintLog.setVisibility(VISIBLE);
                    viewCbPrintLogLine.setVisibility(VISIBLE);
                } else {
                    viewCbPerformanceCpuProfiling.setVisibility(GONE);
                    viewTraceOnlineTrace.setVisibility(GONE);
                    viewCbPerformanceCpuProfilingli.setVisibility(GONE);
                    viewCbPrintLog.setVisibility(GONE);
                    viewCbPrintLogLine.setVisibility(GONE);
                }
                // Stored after the visibility change; the toast tells the user the mode itself
                // only applies after restart.
                PerfSettings.setPerfTestEnabled(buttonView.getContext(), isChecked);
                ToastUtil.showToast("重启生效");
            }
        });
    }
}
