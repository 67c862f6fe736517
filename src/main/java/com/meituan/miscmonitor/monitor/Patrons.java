/*
 * Watches the process's virtual memory size and shrinks the runtime's region space through native
 * calls when too much of a 4 GiB address space is used. init loads the libraries, runs the native
 * init, records the starting region size in MB and, in auto mode, starts the periodic check and
 * subscribes to foreground and background events. checkRunnable runs on a single-thread scheduler.
 * After a successful shrink it reschedules itself at half the period, a strict mode that reverts
 * to the normal period after five more checks. stop cancels the task and shuts the executor down
 * for good.
 */
package com.meituan.miscmonitor.monitor;

import android.os.Build;

import com.meituan.android.common.memory.PageConfig;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.XLog;
import com.meituan.metrics.EventPayload;
import com.meituan.miscmonitor.support.InternalSoLoader;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * 定期检查 vss，vss/4294967296.0 超过 period_of_shrink 时，按 shrink_step 收缩 region space
 */
public class Patrons implements AppBus.OnBackgroundListener, AppBus.OnForegroundListener {

    private static volatile Patrons instance;

    /**
     * Cleared only by stop. After that scheduleCheck returns at once, so later foreground events
     * cannot restart the watcher.
     */
    private boolean running = true;

    /**
     * A value of 0 means normal mode. A nonzero value counts checks since the last successful
     * shrink, starting at 1.
     */
    private static final AtomicInteger strictCheckCount = new AtomicInteger(0);

    private EventPayload callback;

    private ScheduledExecutorService executor;

    /**
     * This is static, so the one pending periodic task is shared through the class rather than
     * held by the instance.
     */
    private static ScheduledFuture<?> checkTask;

    /**
     * Reads the payload through the singleton on every run, so it sees whatever init last stored.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            EventPayload callback = Patrons.getInstance().getCallback();
            if (callback == null) {
                XLog.e("Metrics.Patron", "callback is null, return!");
                return;
            }

            JSONObject config = callback.toJson();
            if (config == null) {
                XLog.e("Metrics.Patron", "callback config is null, return!");
                return;
            }


            // The count is set to 1 after a shrink, and each later check raises it: 2, 3, 4, 5, 6.
            // At 6 it exceeds 5, so after five strict checks it resets to 0 and the normal period
            // is scheduled again.
            if (strictCheckCount.get() != 0) {
                if (strictCheckCount.addAndGet(1) > 5) {
                    strictCheckCount.set(0);
                    XLog.i("Metrics.Patron", "exit strict mode after check 5 times");
                    Patrons.getInstance().scheduleCheck(
                            config.optInt("period_of_check", 30)
                    );
                }
            }

            // Scaled by 1024 so that dividing by 2^32 gives the used fraction of a 4 GiB address
            // space. With the default threshold of 0.76, a shrink starts above about 3113 MB.
            final long vss = PageConfig.readVss() * 1024L;
            float vss_rate = vss / 4294967296.0f;
            int shrink_step = config.optInt("shrink_step", 125);
            // The floor check below runs on every tick, before the vss comparison. With the
            // defaults, a 512 MB region shrinks to 387. The next tick sees 387 - 125 = 262 < 384
            // and stops watching, even if no shrink is needed.
            int lower_limit = config.optInt("lower_limit", 384);

            // 收缩后的 region space 小于 lower_limit 时直接退出
            if (Patrons.regionSpaceSize - shrink_step < lower_limit) {
                XLog.i("Metrics.Patron", "vss has no space to resize, stop watching. current space = " + Patrons.regionSpaceSize);
                Patrons.getInstance().stop();
                return;
            }

            if (vss_rate > config.optDouble("period_of_shrink", 0.76)) {
                XLog.d("Metrics.Patron", "vss has over the period, current vss = " + (vss / 1024L / 1024L) + " mb, period = " + vss_rate);
                // The size is lowered before the native call and not restored if the call fails;
                // watching stops in that case.
                Patrons.regionSpaceSize -= shrink_step;
                boolean stat = Patrons.shrinkRegionSpace((int) Patrons.regionSpaceSize);
                if (stat) {
                    final long newVss = PageConfig.readVss() * 1024L;
                    if (config.optBoolean("debuggable", true)) {
                        XLog.d("Metrics.Patron", "resize success, step = " + shrink_step + "mb, "
                                + "current vss = " + newVss / 1024L / 1024L + "mb");
                    }

                    XLog.i("Metrics.Patron", "enter strict mode after resize");
                    strictCheckCount.set(1);
                    int period = config.optInt("period_of_check", 30);
                    // Integer division gives 15 s with the default of 30.
                    Patrons.getInstance().scheduleCheck(period / 2);
                } else {
                    XLog.i("Metrics.Patron", "vss resize failed, stop watching.");
                    Patrons.getInstance().stop();
                }
            } else {
                // This branch reads the live size from native code rather than the cached
                // regionSpaceSize.
                if (Patrons.getCurrentRegionSpaceSize() / 1024L / 1024L < lower_limit) {
                    XLog.i("Metrics.Patron", "current region space size < " + lower_limit + ", now stop");
                    Patrons.getInstance().stop();
                } else if (config.optBoolean("debuggable", true)) {
                    XLog.d("Metrics.Patron", "[" + strictCheckCount.get() + "] every thing is OK, "
                            + "vss = " + vss / 1024L / 1024L + " mb, "
                            + "current period = " + vss_rate + ", " +
                            "heap = " + Patrons.getCurrentRegionSpaceSize() / 1024L / 1024L + " mb");
                }
            }
        }
    };

    // 当前 region space 大小，单位 mb
    private static long regionSpaceSize;

    private Patrons() {
        // A single thread means checks never overlap each other.
        executor = Jarvis.newSingleThreadScheduledExecutor("metricx-patrons");
    }

    public static Patrons getInstance() {
        if (instance == null) {
            synchronized (Patrons.class) {
                if (instance == null) {
                    instance = new Patrons();
                }
            }
        }
        return instance;
    }

    public EventPayload getCallback() {
        return callback;
    }

    public boolean init(EventPayload callback) {
        if (callback == null) {
            XLog.i("Metrics.Patron", "callback is null! return!");
            return false;
        }

        if (!isSupported()) {
            XLog.i("Metrics.Patron", "patrons init failed, android version or abi not match !");
            return false;
        }

        this.callback = callback;
        if (!InternalSoLoader.loadLibraries(callback)) {
            XLog.e("Metrics.Patron", "load so failed");
            return false;
        }

        // Unlike checkRunnable, this path does not check toJson for null.
        final JSONObject config = callback.toJson();
        final boolean res = nativeInit(config.optBoolean("debuggable", true));
        if (!res) {
            // native init patrons failed
            XLog.i("Metrics.Patron", "patrons native init failed!");
            return false;
        }

        // The native size is in bytes and is stored here in MB.
        Patrons.regionSpaceSize = getCurrentRegionSpaceSize() / 1024L / 1024L;

        // Only sizes in (0, 1024] MB continue; for example, 0 or 2048 is rejected with the final
        // log.
        if (Patrons.regionSpaceSize > 0 && Patrons.regionSpaceSize <= 1024) {
            if (Patrons.regionSpaceSize < config.optInt("lower_limit", 384)) {
                XLog.i("Metrics.Patron", "lower limit is too small");
                return false;
            }
            // Without auto, init still succeeds but no check is ever scheduled, because
            // scheduleCheck also requires auto.
            if (config.optBoolean("auto", false)) {
                final long vss = PageConfig.readVss();
                if (vss < 0) {
                    XLog.e("Metrics.Patron", "patrons read vss failed !");
                    return false;
                }

                // Starts the first check one full period_of_check (default 30 s) from now, before
                // the listeners are registered.
                onForeground();
                AppBus.getInstance().register((AppBus.OnBackgroundListener) getInstance());
                AppBus.getInstance().register((AppBus.OnForegroundListener) getInstance());
            }
            if (config.optBoolean("debuggable", true)) {
                XLog.d("Metrics.Patron", "patrons init finish, vss = " + PageConfig.readVss() / 1024L + " mb, heap = " + Patrons.regionSpaceSize + " mb");
            }
            return true;
        }

        XLog.i("Metrics.Patron", "heap size is not big enough");
        return false;
    }

    private synchronized void scheduleCheck(int period) {
        final JSONObject config = callback.toJson();
        if (!running || !config.optBoolean("auto", false)) {
            return;
        }

        // 更新定时器 schedule task
        if (checkTask != null) {
            // Cancelling first keeps at most one periodic task. cancel(true) may interrupt a check
            // in progress, including the one in checkRunnable that called this method.
            checkTask.cancel(true);
            checkTask = null;
        }

        // The first run waits one full period, then repeats every period seconds.
        checkTask = executor.scheduleAtFixedRate(checkRunnable, period, period, TimeUnit.SECONDS);
    }

    private synchronized void stop() {
        // onBackground cancels the task only in auto mode. The shutdown is permanent because this
        // executor is never recreated.
        onBackground();
        running = false;
        executor.shutdown();
    }

    @Override
    public synchronized void onBackground() {
        final JSONObject config = callback.toJson();
        if (!config.optBoolean("auto", false)) {
            return;
        }

        // 退后台主动结束
        if (checkTask != null) {
            checkTask.cancel(true);
            checkTask = null;
        }
    }

    @Override
    public void onForeground() {
        // Resetting the count means a return to the foreground always resumes at the normal
        // period, even in the middle of strict mode.
        strictCheckCount.set(0);
        scheduleCheck(callback.toJson().optInt("period_of_check", 30));
    }

    private static boolean isSupported() {
        // Allows API 26 through 31, and 32-bit processes only.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S
                && !android.os.Process.is64Bit();
    }

    static native long getCurrentRegionSpaceSize();
    static native boolean shrinkRegionSpace(int mbSize);
    private static native boolean nativeInit(boolean debuggable);
}
