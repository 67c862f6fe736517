/*
 * Captures a ContainerActivity, a delay in milliseconds and a count, and on run passes all three
 * unchanged to ContainerActivity.access$5500.
 */
package com.meituan.msc.modules.container;

final class ContainerDelayedRunnable implements Runnable {
    private final ContainerActivity container;
    private final long delayMillis;
    private final int count;

    private ContainerDelayedRunnable(final ContainerActivity container, final long delayMillis,
            final int count) {
        this.container = container;
        this.delayMillis = delayMillis;
        this.count = count;
    }

    public static Runnable create(final ContainerActivity container, final long delayMillis,
            final int count) {
        return new ContainerDelayedRunnable(container, delayMillis, count);
    }

    @Override
    public void run() {
        // The values are fixed at create time, so every run of one instance sends the same
        // arguments.
        ContainerActivity.access$5500(container, delayMillis, count);
    }
}
