/*
 * Result callback, posted to the memory sampler's handler, that stores the sampled value as the
 * reporter's page-enter memory, later sent on page leave.
 */
package com.meituan.msc.modules.reporter.memory;

import com.meituan.msc.common.concurrent.async.task.callback.ResultCallback;

final class EnterMemoryCallback implements ResultCallback {
    private final PageMemoryReporter reporter;

    private EnterMemoryCallback(PageMemoryReporter reporter) {
        this.reporter = reporter;
    }

    public static ResultCallback create(PageMemoryReporter reporter) {
        return new EnterMemoryCallback(reporter);
    }

    @Override
    public void onResult(Object t) {
        // The result must be an Integer, or the cast fails.
        reporter.enterMemory = (int) t;
    }
}
