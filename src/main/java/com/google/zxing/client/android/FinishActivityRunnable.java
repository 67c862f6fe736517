package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Closes the scanner page it is given; the inactivity timer runs it when nobody has scanned for a
 * while.
 */
final class FinishActivityRunnable implements Runnable {

    private final Activity activity;

    FinishActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
}
