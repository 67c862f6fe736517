/*
 * Dev commands for trace control. start and stop share a switch bound to the isStarted status.
 * generateTraceFile produces the trace files and returns the trace path as a map. enableLogPrint
 * toggles printing each trace line to logcat.
 */
package com.meituan.msc.dev.perf;

import android.content.Context;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.dev.command.ArgumentName;
import com.meituan.msc.dev.command.Command;
import com.meituan.msc.dev.command.CommandGroup;
import com.meituan.msc.dev.command.SwitchButtonConfig;
import com.meituan.msc.dev.performance.PerfSettings;

import java.util.Map;

@CommandGroup(name = "com.meituan.msc.perf")
public class PerfTraceCommands {
    protected final String groupName = "PerfTraceCommands";

    @Command
    @SwitchButtonConfig(bindStatusKey = "isStarted")
    public void start(
            @ArgumentName("context") Context context
    ) {
        PerfTraceManager.start(context);
    }

    @Command
    @SwitchButtonConfig(bindStatusKey = "isStarted")
    public void stop(
            @ArgumentName("context") Context context
    ) {
        PerfTraceManager.stop(context);
    }

    @Command
    public AsyncResult<Map<String, String>> generateTraceFile(
            @ArgumentName("context") Context context,
            @ArgumentName("generateChromeJsonFile") Boolean generateChromeJsonFile,
            @ArgumentName("disablePerfetto") Boolean disablePerfetto
    ) {
        // Null flags count as false. JSON output is also forced whenever logcat printing is on,
        // because the JSON writer is the code that prints lines to logcat. For example,
        // generateChromeJsonFile null, printing on and disablePerfetto null gives both JSON and
        // Perfetto output.
        return PerfTraceManager.generateTraceFile(context,
                (generateChromeJsonFile != null && generateChromeJsonFile) || PerfSettings.isPrintTraceToLogcat(),
                (disablePerfetto != null && disablePerfetto))
                .map(PerfFileInfoFunction.getInstance());
    }

    @Command
    @SwitchButtonConfig
    public void enableLogPrint(
            @ArgumentName("enable") boolean enable
    ) {
        PerfSettings.setPrintTraceToLogcat(enable);
    }
}
