/*
 * Holds one finished span (name, start and end timestamps, extra arguments) so that it can be
 * reported later through PerfTraceReporter.reportSpan.
 */
package com.meituan.msc.dev.aop;

import java.util.Map;

final class HookRunnable implements Runnable {
    private final String eventName;
    private final long startTs;
    private final long endTs;
    private final Map extraArgs;

    private HookRunnable(String eventName, long startTs, long endTs, Map extraArgs) {
        this.eventName = eventName;
        this.startTs = startTs;
        this.endTs = endTs;
        this.extraArgs = extraArgs;
    }

    /**
     * Returns the plain Runnable type, so callers outside this package never see the class itself.
     */
    public static Runnable create(String eventName, long startTs, long endTs, Map extraArgs) {
        return new HookRunnable(eventName, startTs, endTs, extraArgs);
    }

    @Override
    public void run() {
        PerfTraceReporter.reportSpan(eventName, startTs, endTs, extraArgs);
    }
}
