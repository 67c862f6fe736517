/*
 * Detects long main-thread stalls and offers helpers that run work on background threads. After
 * start, uiTickTask stamps lastPostTime and reposts itself every second on the main looper.
 * Meanwhile the daemon watchdogThread wakes every two seconds. If the stamp is more than 5 s but
 * under 30 s old, it writes the timing and, when enabled, one main-thread stack trace into the
 * defender's preferences. stop ends both loops, and start refuses to run again after stop. All
 * shared state is static, so there is a single monitor per process.
 */
package com.meituan.metrics;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicLong;

public class MainThreadBlockMonitor {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static volatile boolean started = false;
    private static volatile boolean stopped = false;

    /**
     * Time of the last main-thread tick. It is written on the main thread and read by the
     * watchdog, hence atomic.
     */
    private static AtomicLong lastPostTime = new AtomicLong(0);

    /**
     * A tick older than this many milliseconds counts as a block.
     */
    private static long blockThresholdMs = 5000;
    /**
     * Ensures at most one stack trace per process is written.
     */
    private static boolean traceDumped = false;
    private static long lastSleepTime = 0L;
    /**
     * sleepCount counts watchdog rounds whose sleep was normal, and checkTime is the start time.
     * Together they bound how far the watchdog itself may have fallen behind.
     */
    private static int sleepCount = 0;
    private static long checkTime = 0L;
    /**
     * Number of ticks run; it is written into freeze_debug for diagnosis.
     */
    private static int uiCount = 0;

    /**
     * The main handler only times the delay: when it fires, runSafely starts a new thread. So task
     * itself never runs on the main thread, and a blocked main thread postpones its start.
     */
    public static void postDelayedTask(final Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                runSafely(task);
            }

        };
        MainThreadBlockMonitor.mainHandler.postDelayed(wrapper, delayMillis);
    }

    private static final Runnable uiTickTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (stopped) {
                    return;
                }
                lastPostTime.set(System.currentTimeMillis());
                // Reposts every 1000 ms, so while the main thread is free the stamp is never much
                // older than a second. The loop ends when stopped is seen at the top.
                MainThreadBlockMonitor.mainHandler.postDelayed(this, 1000);
                uiCount++;
                logTask("Blocker Checker");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    private static void logTask(String line) {
        if (logEnabled) {
            System.out.println("LD Task:\t\t" + line);
        }
    }

    /**
     * 观察线程，如果有主线程阻塞，则通过 mainHandler 死信检测到
     */
    private static final Thread watchdogThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                try {
                    lastSleepTime = System.currentTimeMillis();
                    Thread.sleep(2000L);
                    long now = System.currentTimeMillis();
                    // The first two checks skip rounds where the 2 s sleep lasted outside 1.5–2.5
                    // s, as after device suspend; ++sleepCount only runs when they pass. The third
                    // allows sleepCount*2000+1000 ms since start, e.g. 7000 ms in round 3. The
                    // last two need a stale tick: a stamp at checkTime+1000 with now at
                    // checkTime+6200 gives a 5200 ms gap, over 5000 and under 30000, so the round
                    // is recorded.
                    if (now - lastSleepTime >= 1500 && now - lastSleepTime <= 2500 && now - checkTime <= ++sleepCount * 2000 +1000 &&
                            now - lastPostTime.get() > blockThresholdMs && now - lastPostTime.get() < 30000) {
                        SharedPreferences preferences = LaunchMonitor.getInstance().getLaunchConfig().getDefender().getPreferences();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("timer_update_time", now);
                        editor.putLong("msg_post_time", lastPostTime.get());
                        editor.putString("freeze_debug", "sleepCount:" + sleepCount + ", uiCount:" + uiCount + ", post_offset:" + (lastPostTime.get() - checkTime) + ", check_offset:" + (now - checkTime));
                        boolean enableTrace = preferences.getInt("enable_trace", 0) == 1;
                        // The stack trace needs enable_trace set to 1 in the same preferences, and
                        // it is taken only once per process.
                        if (enableTrace && !traceDumped) {
                            editor.putString("exception_str", LaunchRecordUtils.getMainThreadStackTrace());
                            traceDumped = true;
                        }
                        // commit writes synchronously, so the record reaches storage within this
                        // round even if the process is killed soon after.
                        editor.commit();
                    }
                } catch (Throwable e) {

                }
            }
        }
    });

    private static boolean logEnabled = false;

    /**
     * Starts the main-thread tick and the watchdog once per process; LaunchMonitor runs them from
     * its init until the launch finishes.
     */
    static synchronized void start(boolean debug) {
        // After stop, start never runs again; watchdogThread, being a single Thread object, could
        // only be started once anyway.
        if (started || stopped) {
            return;
        }
        started = true;
        logEnabled = debug;
        checkTime = System.currentTimeMillis();
        lastPostTime.set(checkTime);
        mainHandler.post(uiTickTask);
        // Daemon, so this loop does not keep the process alive on its own.
        watchdogThread.setDaemon(true);
        watchdogThread.start();
    }

    /**
     * Only sets the flag. The tick ends at its next run, and the watchdog ends after its current
     * sleep, up to 2 s later.
     */
    static void stop() {
        stopped = true;
    }

    /**
     * Starts a new thread per call. Any Throwable from task is printed and never reaches the
     * thread's uncaught handler.
     */
    public static void runSafely(final Runnable task) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    System.out.println(Log.getStackTraceString(e));
                }
            }
        };
        new Thread(wrapper).start();
    }

    /**
     * Like runSafely, but the thread is interrupted when the task is still running after
     * timeoutMillis.
     */
    public static void runSafely(final Runnable task, long timeoutMillis) {
        final Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable e) {
                    System.out.println(Log.getStackTraceString(e));
                }
            }
        });
        worker.start();
        // The timeout is timed on the main handler, so a blocked main thread delays it. interrupt
        // only stops a task that checks its interrupt flag or waits in an interruptible call.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (worker.isAlive()) {
                    worker.interrupt();
                }
            }
        }, timeoutMillis);
    }

}
