package com.meituan.android.pike.timer;

import com.meituan.android.pike.timer.listener.TimeoutListener;

/**
 * A scheduled timeout: when it fires (Clock time), its listener, and for a repeating one the
 * delay and slack it is scheduled again with.
 */
public interface Task {
    long getId();

    long getTriggerTime();

    long getDelay();

    int getSlack();

    boolean isRepeating();

    TimeoutListener getListener();
}
