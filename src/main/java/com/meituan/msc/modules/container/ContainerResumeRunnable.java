package com.meituan.msc.modules.container;

/**
 * Defers onResume on the captured container until the runnable is executed.
 */
final class ContainerResumeRunnable implements Runnable {
    private final ContainerActivity container;

    private ContainerResumeRunnable(final ContainerActivity container) {
        this.container = container;
    }

    public static Runnable create(final ContainerActivity mscContainerActivity) {
        return new ContainerResumeRunnable(mscContainerActivity);
    }

    @Override
    public void run() {
        container.onResume();
    }
}
