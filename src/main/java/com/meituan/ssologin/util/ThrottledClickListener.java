/*
 * Drops clicks that arrive within one second of the last accepted click and passes the rest to
 * onThrottledClick. Rejected clicks do not reset the timer.
 */
package com.meituan.ssologin.util;

import android.view.View;

public abstract class ThrottledClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if(now - lastClickTime > 1000) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }
    protected  abstract  void onThrottledClick(View view);
}
