/*
 * Result callback that stores the sampled value as the reporter's FFP memory; each delivered
 * result overwrites the previous one, and the cast needs an Integer result.
 */
package com.meituan.msc.modules.reporter.memory;

import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;

final class FfpMemoryCallback implements ResultCallback {
    private final PageMemoryReporter reporter;

    private FfpMemoryCallback(PageMemoryReporter reporter) {
        this.reporter = reporter;
    }

    public static ResultCallback create(PageMemoryReporter reporter) {
        return new FfpMemoryCallback(reporter);
    }

    @Override
    public void onResult(Object t) {
        reporter.ffpMemory = (int) t;
    }
}
