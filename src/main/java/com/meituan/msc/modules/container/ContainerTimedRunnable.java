/*
 * Implements the executor Task type rather than Runnable, so it can be submitted where a Task is
 * expected. On run it forwards the container, timestamp and sequence to
 * ContainerActivity.access$5400.
 */
package com.meituan.msc.modules.container;

import com.meituan.msc.common.executor.Task;

final class ContainerTimedRunnable implements Task {
    private final ContainerActivity container;
    private final long timestamp;
    private final int sequence;

    private ContainerTimedRunnable(final ContainerActivity container, final long timestamp,
            final int sequence) {
        this.container = container;
        this.timestamp = timestamp;
        this.sequence = sequence;
    }

    /**
     * The parameter i is stored as the sequence field.
     */
    public static Task create(final ContainerActivity container, final long timestamp,
            final int i) {
        return new ContainerTimedRunnable(container, timestamp, i);
    }

    @Override
    public void run() {
        ContainerActivity.access$5400(container, timestamp, sequence);
    }
}
