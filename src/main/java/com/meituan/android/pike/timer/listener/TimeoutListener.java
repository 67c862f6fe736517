/*
 * Callback that the timer queue's execute calls when a scheduled task comes due.
 */
package com.meituan.android.pike.timer.listener;

public interface TimeoutListener {
    void onTimeout();
}
