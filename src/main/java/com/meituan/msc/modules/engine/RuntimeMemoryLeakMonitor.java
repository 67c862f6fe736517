/*
 * Detects engines that stay in memory when they should not. Engines are registered with
 * addRuntime. checkAllLeaks then looks at each registered engine with no pending check, and if it
 * looks like a possible leak, schedules a check six minutes later on the background executor. That
 * check re-tests the engine. It either resets the entry so a later scan can schedule again, or
 * reports a leak and drops the entry. cancelMonitor cancels a pending check when an engine becomes
 * active again. Every access to the shared map holds its lock, because the scheduled checks run on
 * the background executor.
 */
package com.meituan.msc.modules.engine;

import android.support.annotation.NonNull;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ScheduledFuture;

public class RuntimeMemoryLeakMonitor {
    // 弱引用HashMap, map的key是弱引用，Map中的一组key-value键值对会在其key被回收后自动删除,value保存已计划的泄漏检查任务
    private final static Map<MSCEngine, ScheduledFuture<?>> runtimeTimers = new WeakHashMap<>();

    /**
     * Conditions are tested in order. The active engine is never a leak, and a destroyed one
     * always is. An engine with a use count of zero or less is not, and neither is one with an
     * active container. Anything else is a possible leak. Example: an inactive, undestroyed engine
     * with use count 1 and no container counts as a possible leak.
     */
    private static boolean isLeakPossible(@NonNull MSCEngine currentMSCRuntime) {
        MSCLogger.info("RuntimeMemoryLeakMonitor", "isMSCRuntimeLeakPossible: start");
        // 当前运行中的MSCEngine
        MSCEngine activeMSCRuntime = EngineHelper.getActiveEngine();
        if (currentMSCRuntime == activeMSCRuntime) {
            return false;
        }
        if (currentMSCRuntime.destroyed) {
            return true;
        }

        if (currentMSCRuntime.getUseCount() <= 0) {
            return false;
        }

        Object container = currentMSCRuntime.getActiveContainer();
        if (container != null) {
            return false;
        }
        return true;
    }

    public static void checkAllLeaks() {
        MSCLogger.debug("RuntimeMemoryLeakMonitor", "checkAllMSCRuntimeLeaks: start");
        synchronized (runtimeTimers) {
            for (Map.Entry<MSCEngine, ScheduledFuture<?>> entry : runtimeTimers.entrySet()) {
                // 跳过已计划检查或无泄漏可能的MSCEngine
                MSCEngine currentMSCRuntime = entry.getKey();
                ScheduledFuture<?> futureTask = entry.getValue();
                // Engines that already have a pending check are skipped, so each engine has at
                // most one check scheduled at a time.
                if (futureTask != null) {
                    continue;
                }
                if (!isLeakPossible(currentMSCRuntime)) {
                    continue;
                }
                MSCLogger.debug("RuntimeMemoryLeakMonitor", "checkAllMSCRuntimeLeaks: schedule check after 6min");
                Runnable r = createLeakCheckTask(currentMSCRuntime);
                // 6 * 60 * 1000 = 360000 ms; entry.setValue replaces the value without a
                // structural change, so the iteration can continue.
                futureTask = BackgroundExecutor.BasePresenter.schedule(r, 6 * 60 * 1000L);
                entry.setValue(futureTask);
            }
        }
    }

    // 弱引用 ，当 MSCEngine 被访问 是通过 WeakReference.get获取
    private static Runnable createLeakCheckTask(MSCEngine mscRuntime) {
        // The task holds only a weak reference, so a pending check does not itself keep the engine
        // alive.
        WeakReference<MSCEngine> ref = new WeakReference<>(mscRuntime);
        return new Runnable() {
            @Override
            public void run() {
                MSCLogger.debug("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: start");
                MSCEngine currentMSCRuntime = ref.get();
                // If the engine was collected in the meantime there is nothing to report.
                if (currentMSCRuntime == null) {
                    return;
                }
                // 无泄漏可能 清空已计划的任务并返回
                if (!isLeakPossible(currentMSCRuntime)) {
                    // 当前MSCEngine无泄漏
                    synchronized (runtimeTimers) {
                        // Resetting to null rather than removing keeps the engine registered, so a
                        // later checkAllLeaks can schedule another check.
                        runtimeTimers.put(currentMSCRuntime, null);
                    }
                    return;
                }
                if (currentMSCRuntime.destroyed) {
                    // 在MSCRuntime已销毁情境下，仍存在引用，有泄漏可能
                    MSCLogger.debug("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: MSC_RUNTIME_LEAK");
                    currentMSCRuntime.getEngineReporter().reportMemoryLeak("MSCRuntimeLeak");
                } else {
                    // 未销毁情境下仍被引用，可能泄漏
                    MSCLogger.debug("RuntimeMemoryLeakMonitor", "MSCRuntimeCheckAfterGC: MSC_RUNTIME_POSSIBLE_LEAK");
                    currentMSCRuntime.getEngineReporter().reportMemoryLeak("MSCRuntimePossibleLeak");
                }

                synchronized (runtimeTimers) {
                    // After a report the entry is removed, so later scans skip this engine unless
                    // addRuntime registers it again.
                    runtimeTimers.remove(currentMSCRuntime);
                }
            }
        };
    }

    public static void addRuntime(MSCEngine mscRuntime) {
        MSCLogger.info("RuntimeMemoryLeakMonitor", "add MSCRuntime");
        // 新增MSCEngine至HashMap
        synchronized (runtimeTimers) {
            // Registering an engine again leaves its pending check untouched.
            if (!runtimeTimers.containsKey(mscRuntime)) {
                runtimeTimers.put(mscRuntime, null); // null表示尚未计划检查任务
            }
        }
    }

    /**
     * 如果复活且仍存在已计划的检查任务则取消该任务
     */
    public static void cancelMonitor(MSCEngine mscRuntime) {
        MSCLogger.info("RuntimeMemoryLeakMonitor", "cancel monitorTimer when reActive keepAliveEngine");
        synchronized (runtimeTimers) {
            // 如果存在已计划的检查任务立即 cancel，并将该记录重置为 null
            ScheduledFuture<?> futureTask = runtimeTimers.get(mscRuntime);
            if (futureTask != null) {
                // Passing true also interrupts the check if it is already running.
                futureTask.cancel(true);
            }
            // This also registers the engine if it was not already in the map.
            runtimeTimers.put(mscRuntime, null);
        }
    }
}
