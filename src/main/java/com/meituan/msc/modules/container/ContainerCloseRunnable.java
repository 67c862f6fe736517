/*
 * Wraps a ContainerActivity in a Runnable, built only through the static factory, so the finish
 * call can go to any handler or executor that accepts a Runnable.
 */
package com.meituan.msc.modules.container;

/**
 * Defers ContainerActivity.finish on the captured container until this runnable runs.
 */
final class ContainerCloseRunnable implements Runnable {
    private final ContainerActivity container;

    private ContainerCloseRunnable(final ContainerActivity container) {
        this.container = container;
    }

    public static Runnable create(final ContainerActivity container) {
        return new ContainerCloseRunnable(container);
    }

    @Override
    public void run() {
        container.finish();
    }
}
