/*
 * A converter applied to the collected event list. It moves aside any existing file at the trace
 * path, writes the Chrome JSON file next to it when asked, and writes the Perfetto file unless
 * that is disabled. It then clears the recorder and returns the trace path, which may not exist
 * when Perfetto output is disabled.
 */
package com.meituan.msc.dev.perf;

import android.content.Context;

import com.meituan.msc.common.support.lang.util.function.Converter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.trace.api.TraceManager;
import com.meituan.msc.util.perf.TraceEvent;

import java.io.File;
import java.util.List;

final class TraceFileProcessor implements Converter {
    private static final String TAG = "PerfTraceManager";

    private final File traceFile;
    private final boolean withJson;
    private final Context context;
    private final boolean disablePerfetto;

    private TraceFileProcessor(File traceFile, boolean withJson, Context context, boolean disablePerfetto) {
        this.traceFile = traceFile;
        this.withJson = withJson;
        this.context = context;
        this.disablePerfetto = disablePerfetto;
    }

    public static Converter create(File traceFile, boolean withJson, Context context, boolean disablePerfetto) {
        return new TraceFileProcessor(traceFile, withJson, context, disablePerfetto);
    }

    @Override
    public Object convert(Object input) {
        List<TraceEvent> extraEvents = (List<TraceEvent>) input;

        // An existing file is renamed with its last-modified time: android.pbtrace becomes
        // android_<time>.pbtrace. Only the text before the first dot is kept as the base name, and
        // a name with no dot gets the suffix pbtrace.
        if (traceFile.exists()) {
            String[] names = traceFile.getName().split("\\.");
            String fileName = names[0];
            String suffix = names.length > 1 ? names[names.length - 1] : "pbtrace";
            fileName += "_" + PerfTraceManager.formatTime(traceFile.lastModified());
            File newFile = new File(traceFile.getParentFile(), fileName + "." + suffix);
            traceFile.renameTo(newFile);
            MSCLogger.d(TAG, "MSCTrace 已存在同名Trace文件，已有文件重命名为：", newFile);
        }

        // 是否生成chrome json trace
        if (withJson) {
            // JSON goes to the trace path plus .json, such as android.pbtrace.json. That file is
            // not moved aside above, so repeated runs append to it.
            PerfTraceManager.writeChromeJsonTrace(context,
                    new File(traceFile.toString() + ".json"),
                    extraEvents);
        }

        // 是否生成perfetto trace
        if (!disablePerfetto) {
            TraceManager.writePerfettoTraceFile(traceFile, extraEvents);
        }

        // Cleared only after both writers have used the events.
        PerfTraceManager.releaseRecorder();
        MSCLogger.d(TAG, "MSCTrace 生成Trace文件完成，缓存的埋点数据已全部清理，Trace文件路径：", traceFile);
        return traceFile;
    }
}
