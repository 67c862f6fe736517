/*
 * Installs a process-wide uncaught-exception handler that writes a crash tombstone file, then
 * passes the exception to whichever default handler was installed before it. The first crashing
 * thread to flip the crashing flag builds the report. The report holds a stack trace and, when
 * config.writeDetail is set, device, process, memory, logcat, fd and thread details plus extra
 * info. A separate stage file records progress labels, so a partly written report shows how far it
 * got. Later crashing threads poll writeComplete until the first thread finishes, then also
 * continue to the previous handler.
 */
package com.meituan.snare;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.common.metricx.Internal;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.helpers.UserActionsProvider;
import com.meituan.android.common.metricx.koom.Koom;
import com.meituan.android.common.metricx.utils.LogcatUtil;
import com.meituan.android.common.metricx.utils.WebViewUtils;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.crashreporter.DfpIdProvider;
import com.meituan.crashreporter.ErrorReporter;
import com.sankuai.common.utils.ProcessUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

class JavaCrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler captured at registration. Handled crashes are forwarded to it
     * afterwards, except an ignored finalizer timeout.
     */
    private Thread.UncaughtExceptionHandler previousHandler = null;
    private static final JavaCrashHandler instance = new JavaCrashHandler();
    private Context context;
    private MonitorConfig config;
    /**
     * Starts true and is flipped by compareAndSet, so only one thread in the process writes the
     * crash file. Nothing in this class sets it back.
     */
    final static AtomicBoolean crashing = new AtomicBoolean(true);
    /**
     * Set only at the end of writeCrashFile. It is volatile so threads polling it in
     * uncaughtException see the change.
     */
    static volatile boolean writeComplete = false;
    /**
     * Label of the last step reached. writeStage copies it into the stage file, so its value at
     * each checkpoint shows progress.
     */
    private static String stage = "";

    private JavaCrashHandler() {
    }

    static JavaCrashHandler getInstance() {
        return instance;
    }

    void init(Context context, MonitorConfig config) {
        this.context = context;
        this.config = config;
        Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Registration happens only while previousHandler is null, so the handler that was default
        // at that moment is kept for chaining. Later calls still refresh context and config.
        if (previousHandler == null) {
            previousHandler = oldHandler;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        // Kept so the previous handler receives the original throwable even if writing the report
        // throws.
        Throwable crashInfo = exception;
        try {
            // optionally swallow FinalizerWatchdogDaemon timeouts instead of passing them on
            if (TextUtils.equals(thread.getName(), "FinalizerWatchdogDaemon") && exception instanceof TimeoutException) {
                // Returning here also skips the previous handler, so this timeout goes no further.
                if (ErrorReporter.getInstance().getConfig().isIgnoreFinalizerTimeout()) {
                    XLog.i("Metrics.JavaCrashHandler", "ignore FinalizerWatchdogDaemon timeout exception");
                    return;
                }
            }

            // Only the thread that flips crashing from true to false writes the file. For example,
            // if two threads crash together, one writes and the other takes the waiting branch.
            if (crashing.compareAndSet(true, false)) {
                writeCrashFile(thread, exception);
            } else {
                // second thread start crash handler
                XLog.d("Metrics.JavaCrashHandler", "second thread start crash");
                // Polls every 500 ms so this thread does not reach the previous handler, which
                // typically ends the process, before the first thread's file is finished.
                while (!writeComplete) {
                    XLog.d("Metrics.JavaCrashHandler","wait first thread write complete, second crashInfo: " + exception.getMessage());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Throwable e) {
            // maybe it's a StackOverflowError,a ClassCastException or anything else
            // so we ignore it to use default handler
            XLog.e("Metrics.JavaCrashHandler", "exception when handleException", e);
        }

        // Chaining runs after both the writer path and the waiter path, and also after handling
        // threw.
        if (null != previousHandler) {
            previousHandler.uncaughtException(thread, crashInfo);
        }
    }

    private void writeCrashFile(Thread thread, Throwable exception) {
        XLog.d("Metrics.JavaCrashHandler", "first thread start crash");
        String stackTrace = null;
        int pid = android.os.Process.myPid();
        int tid = android.os.Process.myTid();
        System.out.println("Crash GUID: " + CrashFileManager.getInstance().getCrashUuid("Java-crash"));
        Date date = new Date();
        // The stage file opens in rws mode, so each label reaches storage synchronously. If
        // opening fails, longRAF stays null and every writeStage call does nothing.
        File longFile = new File(CrashFileManager.getInstance().getStageFilePath("Java-crash"));
        RandomAccessFile longRAF = null;
        try {
            longRAF = new RandomAccessFile(longFile, "rws");
        } catch (Throwable ignored) {
        }
        stage = "File Create";
        writeStage(longRAF);
        String path = CrashFileManager.getInstance().getCrashFilePath("Java-crash");
        File file = new File(path);
        RandomAccessFile raf = null;
        boolean writeResult = false;

        // printStackTrace is avoided for StackOverflowError, whose trace can be very deep. Only
        // the first and last 50 frames are kept, around an omission marker.
        if (!(exception instanceof StackOverflowError)) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            exception.printStackTrace(printWriter);
            stackTrace = stringWriter.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(exception.toString()).append("\n");
            StackTraceElement[] trace = exception.getStackTrace();
            int head = Math.min(trace.length, 50);
            for (int i = 0; i < head; i++) {
                sb.append("    ").append("at").append(" ").append(trace[i].toString()).append("\n");
            }
            sb.append("====== omit intermediate stacktrace =====").append("\n");
            int tail;
            int end;
            // Worked example: 1024 frames give head 50, tail min(974, 50) = 50 and end 974, so
            // frames 974 to 1023 follow the marker. With 30 frames, tail is 0 and nothing follows
            // the marker. With 80 frames, tail is 30 and frames 50 to 79 follow, so nothing is
            // omitted, though the marker is still written.
            tail = Math.min(trace.length - head, 50);
            end = trace.length - tail;
            for (int i = end; i < trace.length; i++) {
                sb.append("    ").append("at").append(" ").append(trace[i].toString()).append("\n");
            }
            stackTrace = sb.toString();
        }

        try {
            // rws mode writes synchronously, so everything written before a later failure stays in
            // the file.
            raf = new RandomAccessFile(file, "rws");
            raf.write("****************Tombstone****************".getBytes("UTF-8"));
            raf.write("\n".getBytes("UTF-8"));
            raf.write(stackTrace.getBytes("UTF-8"));
            // Set as soon as the header and stack trace are written. A failure in the detail
            // section below still reports the core file as written.
            writeResult = true;
            ProcessStateRecorder.getInstance().recordCrash();
            stage = "File init";

            // Everything below is written only when writeDetail is on. Otherwise the file holds
            // just the header and the stack trace.
            if (config.writeDetail) {
                // Base info
                raf.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".getBytes("UTF-8"));
                raf.write("\n".getBytes("UTF-8"));
                String threadName = thread.getName();
                String processName = config.processName;
                String date2String = CrashTimeInfo.getInstance().dateFormat.format(date);
                String appState = AppBus.getInstance().isForeground() ? "onForeground" : "onBackground";

                // Each entry is a key line followed by a value line, as writeEntry does it.
                writeEntry(raf, "Crash type", "java");
                writeEntry(raf, "Crash UUID", CrashFileManager.getInstance().getCrashUuid("Java-crash"));
                writeEntry(raf, "Start time", CrashTimeInfo.getInstance().startTime);
                writeEntry(raf, "Crash time", date2String);
                writeEntryObject(raf, "Pid", pid);
                writeEntry(raf, "Process name", processName);
                writeEntryObject(raf, "Tid", tid);
                writeEntry(raf, "Thread name", threadName);
                writeEntry(raf, "App version", Internal.getAppEnvironment().getAppVersion());
                writeEntry(raf, "processABI", NativeCrashHandler.aarch());
                writeEntry(raf, "dfpid", DfpIdProvider.getInstance().getDfpId());
                writeEntry(raf, "maxMemApp", com.meituan.metrics.util.ProcMemReader.getMaxMemApp(context));
                writeEntry(raf, "totalMemPhone", com.meituan.metrics.util.ProcMemReader.getTotalMemPhone(context));
                writeEntry(raf, "totalMemApp", com.meituan.metrics.util.ProcMemReader.getTotalMemApp(context));
                writeEntry(raf, "App state", appState);
                writeEntry(raf, "Chrome version", WebViewUtils.getChromeWebviewVersion(context));
                writeEntry(raf, "WebView PackageName", WebViewUtils.getChromePackageName(context));
                writeEntry(raf, "APK Hash", config.getApkHash());
                writeEntryObject(raf,"Rooted", com.meituan.metrics.util.ProcMemReader.isRooted());
                writeEntryObject(raf, "API level", Build.VERSION.SDK_INT);
                writeEntry(raf, "OS version", Build.VERSION.RELEASE);
                writeEntry(raf, "ABI list", com.meituan.metrics.util.ProcMemReader.getAbiList());
                writeEntry(raf, "Manufacturer", Build.MANUFACTURER);
                writeEntry(raf, "Brand", Build.BRAND);
                writeEntry(raf, "Model", Build.MODEL);
                writeEntry(raf, "Build fingerprint", Build.FINGERPRINT);
                writeEntry(raf, "MRN JS Details", DiagnosticInfo.formatMrnDetails(com.meituan.metrics.MetricsManager.getInstance().getMrnJsInfo()));
                if (!ErrorReporter.skipOomPages) {
                    writeEntryObject(raf, "OOMPage", UserActionsProvider.getInstance().getOomPages());
                }
                writeEntryObject(raf, "appLaunched", UserActionsProvider.getInstance().isAppLaunched());
                stage = "Base info";
                writeStage(longRAF);

                // OOM
                if (exception instanceof OutOfMemoryError ||
                        (exception.getCause() instanceof OutOfMemoryError)) {
                    // Reached only when the throwable or its immediate cause is an
                    // OutOfMemoryError. The hprof dump runs before its result is written as an
                    // entry.
                    Koom.getInstance().dumpHprofData("crash");
                    writeEntry(raf, "HprofFile", Koom.getInstance().getHprofResult());
                    stage = "OOM";
                    writeStage(longRAF);
                }

                // Main thread stack
                Thread mainThread = Looper.getMainLooper().getThread();
                // The main thread's stack is added only when another thread crashed, since the
                // crashing thread's stack is already in the trace.
                if (thread.getId() != mainThread.getId()) {
                    StringBuilder sb = new StringBuilder();
                    StackTraceElement[] stackTrace1 = mainThread.getStackTrace();
                    for (StackTraceElement aStackTrace1 : stackTrace1) {
                        sb.append("    ").append("at").append(" ").append(aStackTrace1.toString()).append("\n");
                    }
                    raf.write("Main thread".getBytes("UTF-8"));
                    raf.write("\n".getBytes("UTF-8"));
                    raf.write(sb.toString().getBytes("UTF-8"));
                    raf.write("\n".getBytes("UTF-8"));
                }
                stage = "Main thread stack trace";

                // Memory maps are copied only for a 32-bit process whose throwable, or its
                // immediate cause, is an OutOfMemoryError.
                if (!ProcessUtils.is64Bit() && (exception instanceof OutOfMemoryError || (exception.getCause() instanceof OutOfMemoryError))) {
                    raf.write("Memory map".getBytes("UTF-8"));
                    raf.write("\n".getBytes("UTF-8"));
                    FileInputStream is = null;
                    try {
                        is = new FileInputStream("/proc/" + pid + "/maps");
                        // /proc/<pid>/maps is streamed in 1024-byte chunks. A read failure leaves
                        // an IOException marker in place of the maps.
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = is.read(buffer)) > 0) {
                            raf.write(buffer, 0, length);
                        }
                    } catch (IOException ignored1) {
                        raf.write("IOException".getBytes("UTF-8"));
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        raf.write("\n".getBytes("UTF-8"));
                        stage = "OOM";
                    }
                }
                // Checkpoint after the main-thread and memory-map steps. The label is OOM only if
                // the map block ran; otherwise it is the main-thread label.
                writeStage(longRAF);

                // Logcat is fetched only for a positive line count, so zero or a negative count
                // skips it.
                if (config.logcatLines > 0) {
                    writeEntry(raf, "Logcat", LogcatUtil.getLogcat(pid, config.logcatLines));
                }
                stage = "Logcat";
                writeEntry(raf, "Memory info", DiagnosticInfo.getMemoryInfo(pid));
                if (config.dumpFd) {
                    writeEntry(raf, "FD info", DiagnosticInfo.getFdInfo(pid));
                }
                if (config.dumpOtherThreads) {
                    writeEntry(raf, "Other threads", DiagnosticInfo.getOtherThreadsInfo(thread, config.otherThreadsLimit));
                }

                stage = "Other info";
                raf.write("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---".getBytes("UTF-8"));
                raf.write("\n".getBytes("UTF-8"));
                // Extra info from CrashTimeInfo and ErrorReporter closes the detail section, after
                // a separator line.
                raf.write(CrashTimeInfo.getInstance().getExtraInfo(stackTrace, true).getBytes("UTF-8"));
                raf.write(ErrorReporter.getInstance().getExtraInfo().getBytes("UTF-8"));
                stage = "Extra Info";
            }
        } catch (Throwable tr) {
            // On failure, the error is appended as a final entry if the file is open. A failure in
            // that write is dropped, so cleanup still runs.
            if (raf != null) {
                try {
                    writeEntry(raf, "Catch Throwable", tr.toString());
                } catch (Throwable ignored) {
                }
            }
            XLog.e("Metrics.JavaCrashHandler", "java handleException crash when write file", tr);
        } finally {
            // Records the last stage reached even after a failure, then closes both files and
            // ignores close errors.
            writeStage(longRAF);
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
            if (longRAF != null) {
                try {
                    longRAF.close();
                } catch (Throwable ignored) {
                }
            }
        }

        // Reporting runs whether or not the write succeeded, and writeResult tells handleReport
        // which case it is.
        CrashTimeInfo.getInstance().handleReport(stackTrace, writeResult, true);
        XLog.d("Metrics.JavaCrashHandler", "first thread write completed");
        // Releases any threads waiting in uncaughtException.
        writeComplete = true;
    }

    /**
     * Does nothing without a stage file. Write errors are swallowed, so progress tracking never
     * stops the report.
     */
    private void writeStage(@Nullable RandomAccessFile raf) {
        if (raf == null) {
            return;
        }
        try {
            raf.write(stage.getBytes("UTF-8"));
            raf.write("\n".getBytes("UTF-8"));
        } catch (Exception ignored) {
        }
    }

    private void writeEntryObject(RandomAccessFile raf, String k, Object v) throws Throwable {
        // String concatenation turns a null value into the text null, the same result writeEntry
        // gives.
        writeEntry(raf, k, "" + v);
    }

    /**
     * Throws on a write failure, so the caller's catch records it. A null value is written as the
     * text null.
     */
    private void writeEntry(RandomAccessFile raf, String k, String v) throws Throwable {
        raf.write(k.getBytes("UTF-8"));
        raf.write("\n".getBytes("UTF-8"));
        String vs = v == null ? "null" : v;
        raf.write(vs.getBytes("UTF-8"));
        raf.write("\n".getBytes("UTF-8"));
    }
}
