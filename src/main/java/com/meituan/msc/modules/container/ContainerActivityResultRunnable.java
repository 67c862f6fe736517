package com.meituan.msc.modules.container;

import android.content.Intent;

/**
 * Carries an activity result (request code, result code and Intent) to
 * ContainerActivity.onActivityResult for a later run. The Intent reference is stored as given.
 */
final class ContainerActivityResultRunnable implements Runnable {
    private final ContainerActivity container;
    private final int requestCode;
    private final int resultCode;
    private final Intent data;

    private ContainerActivityResultRunnable(final ContainerActivity container,
            final int requestCode, final int resultCode, final Intent data) {
        this.container = container;
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    public static Runnable create(final ContainerActivity container, final int requestCode,
            final int resultCode, final Intent data) {
        return new ContainerActivityResultRunnable(container, requestCode, resultCode, data);
    }

    @Override
    public void run() {
        container.onActivityResult(requestCode, resultCode, data);
    }
}
