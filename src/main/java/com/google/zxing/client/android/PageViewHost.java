package com.google.zxing.client.android;

import android.app.Activity;

/**
 * Closes the scanner page it is given; the inactivity timer runs it when nobody has scanned for a
 * while.
 */
final class PageViewHost implements Runnable {

    private final Activity activity;

    PageViewHost(Activity activity) {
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
