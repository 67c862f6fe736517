/*
 * Exposes a "performance" command group whose analyzePage command takes the top foreground
 * activity, marks an instant trace span, and passes the activity's content root view and time
 * window to the dev-tools helper. It logs the helper's string and returns it.
 */
package com.meituan.msc.dev.performance;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.meituan.msc.dev.command.ArgumentName;
import com.meituan.msc.dev.command.Command;
import com.meituan.msc.dev.command.CommandGroup;
import com.meituan.msc.devsupport.devtools.helper.DevToolsHelperLoader;
import com.meituan.msc.modules.container.ContainerStates;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

@CommandGroup(
        name = "performance"
)
public class PerformanceCommand {
    @Command
    public static String analyzePage(@ArgumentName("startTime") Long startTime,
                                     @ArgumentName("endTime") Long endTime) {
        Activity currentContext = ContainerStates.ForegroundState.getTopActivity();
        // Returns null when no activity is in the foreground, before any trace span is recorded.
        if (currentContext == null) {
            return null;
        }

        PerfTracer.instantSpan("ViewInfoAnalyse");
        View rootView = currentContext.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // A missing bound defaults to 0 before the values are unboxed for the helper call.
        startTime = startTime == null ? 0L : startTime;
        endTime = endTime == null ? 0L : endTime;

        String s = DevToolsHelperLoader.getHelper().analyzeViewInfo(rootView, startTime, endTime);
        MSCLogger.d("MSCViewInfo", s);
        return s;
    }
}
