/*
 * Holds a ContainerActivity and calls its handleCallback when run. Instances come only from the
 * static create factory, because the constructor is private.
 */
package com.meituan.msc.modules.container;

final class ContainerCallbackRunnable implements Runnable {
    private final ContainerActivity container;

    private ContainerCallbackRunnable(final ContainerActivity container) {
        this.container = container;
    }

    public static Runnable create(final ContainerActivity args) {
        return new ContainerCallbackRunnable(args);
    }

    @Override
    public void run() {
        container.handleCallback();
    }
}
