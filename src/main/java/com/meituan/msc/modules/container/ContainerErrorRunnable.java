/*
 * Bundles a container, a message, a numeric code and a Throwable at create time, and when run
 * forwards all four, in that order, to ContainerActivity.access$5100.
 */
package com.meituan.msc.modules.container;

final class ContainerErrorRunnable implements Runnable {
    private final ContainerActivity container;
    private final String message;
    private final int code;
    private final Throwable throwable;

    private ContainerErrorRunnable(final ContainerActivity container, final String message,
            final int code, final Throwable throwable) {
        this.container = container;
        this.message = message;
        this.code = code;
        this.throwable = throwable;
    }

    public static Runnable create(final ContainerActivity container, final String message,
            final int code, final Throwable throwable) {
        return new ContainerErrorRunnable(container, message, code, throwable);
    }

    @Override
    public void run() {
        // Nothing is checked here; message and throwable reach the target exactly as passed,
        // including null.
        ContainerActivity.access$5100(container, message, code, throwable);
    }
}
