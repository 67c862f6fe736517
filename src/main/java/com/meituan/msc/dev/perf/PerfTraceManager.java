/*
 * Controls trace capture and writes trace files. start installs a Perfetto-backed TraceManager and
 * clears PerfTracer's buffer, and the static started flag makes repeated start or stop calls do
 * nothing. generateTraceFile takes events from the current container's engine recorder and hands
 * them to TraceFileProcessor. The processor writes a Chrome JSON file, a Perfetto file or both,
 * then calls releaseRecorder to clear the recorder kept in a static field. eventToJson turns one
 * TraceEvent into one line of the Chrome trace format.
 */
package com.meituan.msc.dev.perf;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.dev.aop.ContainerDebugAop;
import com.meituan.msc.dev.devtools.logging.DevToolsLogger;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.tools.ConsoleReporter;
import com.meituan.msc.dev.tools.TimeUtil;
import com.meituan.msc.modules.api.report.PageTimingReporter;
import com.meituan.msc.modules.container.MSCContainer;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.trace.PerfettoTrace;
import com.meituan.msc.trace.api.TraceManager;
import com.meituan.msc.util.perf.PerfEventRecorder;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msc.util.perf.TraceEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfTraceManager {

    private static final String TAG = "PerfTraceManager";

    /**
     * Read without locking by isStarted, and written only inside the synchronized start and stop.
     */
    private static boolean started = false;
    /**
     * The recorder whose events were collected last, kept so releaseRecorder can clear them once
     * the files are written; null when no engine was found.
     */
    private static PerfEventRecorder recorder;

    /**
     * Orders events by ascending timestamp for the JSON file; the same object compares as 0 at
     * once.
     */
    private static final Comparator<TraceEvent> TIMESTAMP_COMPARATOR = new Comparator<TraceEvent>() {
        @Override
        public int compare(TraceEvent o1, TraceEvent o2) {
            if (o1 == o2) {
                return 0;
            }
            return Long.compare(o1.timestamp, o2.timestamp);
        }
    };

    public static boolean isStarted() {
        return started;
    }

    public static synchronized void start(Context context) {
        if (started) {
            return;
        }
        // Each start re-initializes the trace backend and drops earlier PerfTracer events before
        // the flag is set.
        TraceManager.init(new PerfettoTrace());
        PerfTracer.clearTrace();
        initPerfHooks(context);
        started = true;
    }

    public static synchronized void stop(Context context) {
        if (!started) {
            return;
        }
        releaseHooks(context);
        started = false;
    }

    /**
     * Runs on PerfTracer's executor. printToLogcat is passed as the JSON flag, Perfetto output is
     * always on, and the returned async result is discarded.
     */
    public static synchronized void generateTraceFileAsync(Context context, boolean printToLogcat) {
        PerfTracer.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                generateTraceFile(context, printToLogcat, false);
            }
        });
    }

    /**
     * Used to name renamed trace files, in the pattern yyyy_MM_dd_HH:mm:ss and the default locale,
     * so colons appear in those file names.
     */
    static String formatTime(long wallTime) {
        return new SimpleDateFormat("yyyy_MM_dd_HH:mm:ss", Locale.getDefault())
                .format(new Date(wallTime));
    }

    /**
     * The result is resolved at once with the recorder's event list, or with null when there is no
     * container, engine or recorder. When an engine exists, the page timing report is triggered
     * and the calling thread then blocks for one second before the events are read. An interrupt
     * is rethrown as a RuntimeException.
     */
    private static AsyncResult<List<TraceEvent>> collectPerfEvents() {
        AsyncResult<List<TraceEvent>> eventsResult = new AsyncResult<>();
        MSCContainer container = ContainerDebugAop.getCurrentContainer();
        MSCEngine engine = container != null ? container.getEngine() : null;
        PerfEventRecorder perfEventRecorder = engine != null ? engine.getPerfEventRecorder() : null;
        if (engine != null) {
            PageTimingReporter pageTimingReporter = engine.getModule(PageTimingReporter.class);
            if (pageTimingReporter != null) {
                pageTimingReporter.report();
            } else {
                MSCLogger.d(TAG, "metricsModule is null");
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Stored even when null, replacing any earlier recorder without clearing it.
        recorder = perfEventRecorder;
        List<TraceEvent> traceEvents = perfEventRecorder != null ? perfEventRecorder.getEvents() : null;
        eventsResult.setResult(traceEvents);
        return eventsResult;
    }

    static void releaseRecorder() {
        if (recorder != null) {
            recorder.clearEvents();
            recorder = null;
        }
    }

    /**
     * Synchronized, so concurrent generations run one at a time, one-second wait included. The
     * path comes from CIPStorageCenter under msc_trace with the name android.pbtrace, and the
     * processor moves any existing file at that path aside before writing.
     */
    public static synchronized AsyncResult<File> generateTraceFile(Context context, boolean printToLogcat,
                                                                   boolean disablePerfetto) {

        AsyncResult<List<TraceEvent>> eventsResult = collectPerfEvents();
        if (eventsResult == null) {
            eventsResult = AsyncResult.resolved(null);
        }
        // 开始生成Trace文件
        MSCLogger.d(TAG, "MSCTrace 开始生成Trace文件");

        File targetDir = CIPStorageCenter.requestExternalFilePath(context, "msc_trace", "android.pbtrace");

        // 处理Trace文件
        return eventsResult.map(TraceFileProcessor.create(targetDir,
                printToLogcat, context, disablePerfetto));
    }

    /**
     * targetDir is the JSON file itself, despite its name. The extra events, PerfTracer's recorded
     * events and its online events are sorted by timestamp and written one JSON object per line.
     * An existing file is appended to, not overwritten. An IO error is logged, and the remaining
     * lines are not written.
     */
    public static void writeChromeJsonTrace(
            Context context,
            File targetDir, List<TraceEvent> extraEvents) {
        //noinspection ResultOfMethodCallIgnored
        if (!targetDir.exists()) {
            // Creates the parent directories for a new file; the result of that call is ignored.
            targetDir.getParentFile().mkdirs();
        }
        List<TraceEvent> traceEvents = new ArrayList<>();
        if (extraEvents != null) {
            traceEvents.addAll(extraEvents);
        }
        traceEvents.addAll(PerfTracer.getEvents());
        traceEvents.addAll(PerfTracer.getOnlineEvents());
        Collections.sort(traceEvents, TIMESTAMP_COMPARATOR);

        // 生成traceFile
        try (FileOutputStream fileOutputStream = new FileOutputStream(targetDir, targetDir.exists())) {
            for (TraceEvent event : traceEvents) {
                // Each line also goes to logcat while printing is enabled, and it is written in
                // the platform default charset.
                String trace = eventToJson(event) + "\n";
                if (PerfSettings.isPrintTraceToLogcat()) {
                    ConsoleReporter.logLines("MSC-I-perf", trace);
                }
                fileOutputStream.write(trace.getBytes());
            }
        } catch (IOException e) {
            DevToolsLogger.logException(e);
        }

        MSCLogger.d(TAG, "MSCTrace 生成Chrome JSON Trace文件完成，缓存的埋点数据已全部清理，Trace文件路径：", targetDir);
    }

    /**
     * Builds the Chrome trace fields. ts is the timestamp divided by 1,000,000 and rounded up, so
     * 1,500,001 gives 2 and 3,000,000 gives 3. Attributes are put after the fixed fields and can
     * overwrite them. dur is added only when positive, and instant events (phase i) get process
     * scope. A JSONException stops filling, and the fields put so far are returned.
     */
    public static String eventToJson(TraceEvent e) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", e.name);
            json.put("ph", e.phase);
            json.put("pid", e.processId);
            json.put("tid", e.threadId);
            json.put("tname", e.category);
            BigDecimal bigTimeStamp = new BigDecimal(e.timestamp);
            BigDecimal bigOne0 = new BigDecimal(1000 * 1000);
            BigDecimal newTimeStamp = bigTimeStamp.divide(bigOne0, RoundingMode.CEILING);
            json.put("ts", newTimeStamp);
            json.put("unixTs", e.wallTime);
            json.put("humanTimeStamp", TimeUtil.formatTime(e.wallTime));
            for (Map.Entry<String, Object> entry : e.attributes.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            long duration = e.getDurationMillis();
            if (duration > 0) {
                json.put("dur", duration);
            }
            if ("i".equals(e.phase)) {
                json.put("s", "p");
            }
            if (e.args != null) {
                json.put("args", e.args);
            }
            if (e.label != null) {
                json.put("sid", e.label);
            }
        } catch (JSONException ex) {
            // 什么都不做
        }
        return json.toString();
    }

    private static void initPerfHooks(Context context) {

    }

    private static void releaseHooks(Context context) {

    }
}
