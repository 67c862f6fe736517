/*
 * Captures an Activity through the private constructor and the static create factory, and on run
 * passes it unchanged to ContainerActivity.access$4900.
 */
package com.meituan.msc.modules.container;

import android.app.Activity;

final class ActivityRunnable implements Runnable {
    private final Activity activity;

    private ActivityRunnable(final Activity activity) {
        this.activity = activity;
    }

    public static Runnable create(final Activity activity) {
        return new ActivityRunnable(activity);
    }

    @Override
    public void run() {
        ContainerActivity.access$4900(activity);
    }
}
