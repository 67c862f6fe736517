/*
 * Reports ANRs from two sources to the registered AnrListener objects. onAnrExit turns a system
 * exit record into an "exit_info" event with no stalls. start launches a daemon thread that keeps
 * posting a probe to the main looper. When a probe is not run within ANR_TIMEOUT_MS, the thread
 * captures the main thread's stack and reports a "watchdog" event. Both paths go through dispatch,
 * which shields each listener from the others' failures.
 */
package com.meituan.metrics.laggy.anr;

import android.app.ApplicationExitInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.laggy.LaggyEvent;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds ANRs and hands them to the registered listeners: the ANR the system recorded as the exit
 * of the previous process, and, once started, the main thread of this process not answering a
 * watchdog post within ANR_TIMEOUT_MS.
 */
public class AnrMonitor {

    private static final String TAG = "Metrics.Anr";
    static final long ANR_TIMEOUT_MS = 5000;

    private static final AnrMonitor INSTANCE = new AnrMonitor();

    /**
     * Copy-on-write, so the watchdog thread can iterate while another thread registers.
     */
    private final List<AnrListener> listeners = new CopyOnWriteArrayList<>();
    private Thread watchdog;

    public static AnrMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * Null and duplicate listeners are skipped.
     */
    public void registerListener(AnrListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.R)
    public void onAnrExit(ApplicationExitInfo info) {
        JSONObject input = new JSONObject();
        // A failed put only leaves that key out of the input, and the event is still dispatched.
        try {
            input.put("reason", info.getReason());
            input.put("importance", info.getImportance());
            input.put("timestamp", info.getTimestamp());
        } catch (Exception ignored) {
        }
        dispatch(info.getTimestamp(), "exit_info", Collections.<LaggyEvent>emptyList(),
                new AnrListener.AnrEventInfo(info.getPid(), info.getDescription()), input);
    }

    /**
     * Starts the main-thread watchdog once; it runs for the life of the process.
     */
    public synchronized void start() {
        // Later calls return here, so at most one watchdog thread exists.
        if (watchdog != null) {
            return;
        }
        watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                watch();
            }
        }, "metrics-anr-watchdog");
        // A daemon thread does not keep the VM from exiting.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    private void watch() {
        Handler main = new Handler(Looper.getMainLooper());
        while (true) {
            // Each probe gets a fresh flag and lock, so an answer to an earlier probe cannot mark
            // this one answered.
            final boolean[] answered = new boolean[1];
            final Object lock = new Object();
            main.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        answered[0] = true;
                        lock.notifyAll();
                    }
                }
            });
            long start = System.currentTimeMillis();
            try {
                synchronized (lock) {
                    long left = ANR_TIMEOUT_MS;
                    // wait can return before the timeout, so the remaining time is recomputed from
                    // start. Waking at 1200 ms with no answer leaves 3800 ms.
                    while (!answered[0] && left > 0) {
                        lock.wait(left);
                        left = ANR_TIMEOUT_MS - (System.currentTimeMillis() - start);
                    }
                    // Reports once per stall, then waits with no timeout until the main thread
                    // runs the probe, so a long stall is not reported again. Listeners run while
                    // lock is held, so a main thread that recovers meanwhile waits inside the
                    // probe until they return.
                    if (!answered[0]) {
                        onMainThreadStalled(start);
                        while (!answered[0]) {
                            lock.wait();
                        }
                    }
                }
                // Pauses before the next probe. An interrupt here or during a wait ends the
                // thread.
                Thread.sleep(ANR_TIMEOUT_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void onMainThreadStalled(long since) {
        long now = System.currentTimeMillis();
        StringBuilder stack = new StringBuilder();
        for (StackTraceElement element : Looper.getMainLooper().getThread().getStackTrace()) {
            stack.append("\tat ").append(element).append('\n');
        }
        // The duration is measured from when the probe was posted, so it is at least about
        // ANR_TIMEOUT_MS. The stack is the one at report time, not at the start of the stall.
        LaggyEvent event = new LaggyEvent(now, now - since, stack.toString());
        JSONObject input = new JSONObject();
        try {
            input.put("duration", event.duration);
            input.put("stack", event.stack);
        } catch (Exception ignored) {
        }
        XLog.d(TAG, "main thread not answering for " + event.duration + " ms");
        dispatch(now, "watchdog", Collections.singletonList(event),
                new AnrListener.AnrEventInfo(Process.myPid(), "main thread blocked"), input);
    }

    private void dispatch(long time, String type, List<LaggyEvent> events, AnrListener.AnrEventInfo info, JSONObject input) {
        for (AnrListener listener : listeners) {
            // Each listener is guarded, so one that throws is logged and the rest are still told.
            try {
                listener.onAnrEvent(time, type, events, info, input);
            } catch (Throwable e) {
                XLog.e(TAG, "listener", e);
            }
        }
    }
}
