/*
 * A View that draws nothing itself: its constructor inflates a performance panel layout and
 * attaches that panel to the host activity's decor view as an overlay. Each setter posts a
 * UI-thread task that formats its value with a unit string resource and writes the result into the
 * matching TextView, so the setters can be called from any thread.
 */
package com.meituan.msc.dev.performance;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.dev.ResourceIds;

public class PerformanceView extends View {

    /**
     * The inflated panel is what gets attached to the decor view; the PerformanceView itself is
     * not added here.
     */
    private View dialogView;
    private TextView performanceData;
    private TextView cpuUseRateView;
    private TextView memoryUsageView;
    private TextView pageSwitchingTimeView;
    private TextView startupTimeView;
    private TextView firstRenderTimeView;
    private TextView frameRateView;
    private TextView dataCacheView;
    private TextView fileCacheView;
    /**
     * The activity's decor view, which the panel is added to.
     */
    private ViewGroup decorContainer;

    public PerformanceView(Context context) {
        super(context);

        // The layout is inflated with no parent, so its layout params come only from show().
        dialogView = LayoutInflater.from(context).inflate(ResourceIds.LayoutIds.msc_performance_dialog, null);
        performanceData = dialogView.findViewById(ResourceIds.Id.performance_data);
        cpuUseRateView = dialogView.findViewById(ResourceIds.Id.cpu_use_rate);
        memoryUsageView = dialogView.findViewById(ResourceIds.Id.memory_usage);
        pageSwitchingTimeView = dialogView.findViewById(ResourceIds.Id.page_switching_time);
        startupTimeView = dialogView.findViewById(ResourceIds.Id.startup_time_consuming);
        firstRenderTimeView = dialogView.findViewById(ResourceIds.Id.firstrender_time);
        frameRateView = dialogView.findViewById(ResourceIds.Id.frame_rate);
        dataCacheView = dialogView.findViewById(ResourceIds.Id.data_cache);
        fileCacheView = dialogView.findViewById(ResourceIds.Id.file_cache);
        // The constructor attaches the panel at once; calling show again would add a view that
        // already has a parent, which addView rejects with an IllegalStateException.
        show();
    }

    public void show() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.RIGHT;
        // The panel is half the screen width and pinned to the right; for example, a
        // 1080-pixel-wide screen gives 540.
        layoutParams.width = DisplayUtil.getScreenWidth(getContext()) / 2;
        Context context = getContext();
        if (context != null) {
            // The offset is in pixels; for example, a 72-pixel status bar gives a top margin of
            // 272.
            layoutParams.topMargin = 200 + DisplayUtil.getStatusBarHeight();
            // The cast requires a Context that is an Activity; any other Context throws a
            // ClassCastException.
            decorContainer = (ViewGroup) ((Activity) context).getWindow().getDecorView();
            decorContainer.addView(dialogView, layoutParams);
        }
    }

    public void setCpuUseRate(final double cpuUseRate) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The CPU rate is formatted as a double; every other setter passes a long to its
                // format string.
                cpuUseRateView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_cpu_use_rate), cpuUseRate));
            }
        });
    }

    public void setMemoryUsage(final long memoryUsage) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                memoryUsageView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_memory_usage), memoryUsage));
            }
        });
    }

    public void setPageSwitchingTime(final long pageSwitchingTime) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page-switching, startup and first-render setters all share the same
                // millisecond unit string.
                pageSwitchingTimeView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_milli_second), pageSwitchingTime));
            }
        });
    }

    public void setStartupTimeConsuming(final long startupTimeConsuming) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startupTimeView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_milli_second), startupTimeConsuming));
            }
        });
    }

    public void setFirstRenderTime(final long firstRenderTime) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                firstRenderTimeView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_milli_second), firstRenderTime));
            }
        });
    }

    public void setFrameRate(final long frameRate) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                frameRateView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_frame_rate), frameRate));
            }
        });
    }

    public void setDataCache(final long dataCache) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dataCacheView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_cache_data), dataCache));
            }
        });
    }

    public void setFileCache(final long fileCache) {
        BackgroundExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The file cache uses the same cache unit string as the data cache, so both values
                // are shown with the same unit.
                fileCacheView.setText(String.format(getResources().getString(ResourceIds.StringIds.mmp_unit_cache_data), fileCache));
            }
        });
    }
}
