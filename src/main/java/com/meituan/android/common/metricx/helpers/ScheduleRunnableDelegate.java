/*
 * Wraps a task so that a failure does not escape the thread running it. Anything thrown is handed
 * to another executor task, which throws it there instead.
 */
package com.meituan.android.common.metricx.helpers;

import com.sankuai.android.jarvis.Jarvis;

public class ScheduleRunnableDelegate implements Runnable {
    private final Runnable mOriginal;

    public ScheduleRunnableDelegate(Runnable original) {
        mOriginal = original;
    }

    @Override
    public void run() {
        try {
            mOriginal.run();
        } catch (final Throwable ex) {
            // rethrows the failure on an executor thread
            Jarvis.obtainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    ScheduleRunnableDelegate.<RuntimeException>throwUnchecked(ex);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
