/*
 * Holds a timer task's state. set fills it when a queue adds the task, and the Task getters read
 * it back.
 */
package com.meituan.android.pike.timer;

import com.meituan.android.pike.timer.listener.TimeoutListener;

public abstract class AbstractTask implements Task {
    long id;
    long triggerTime;
    long delay;
    int slack;
    boolean repeating;
    TimeoutListener listener;

    /**
     * triggerTime is absolute: Clock.now() at 5000 with a delay of 300 gives 5300, the value the
     * queue orders tasks by. A rescheduled repeating task is a new instance set with the same id.
     */
    void set(long id, TimeoutListener listener, long delay, boolean repeating, int slack) {
        this.id = id;
        this.listener = listener;
        this.delay = delay;
        this.repeating = repeating;
        this.slack = slack;
        this.triggerTime = Clock.now() + delay;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public long getTriggerTime() {
        return triggerTime;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public int getSlack() {
        return slack;
    }

    @Override
    public boolean isRepeating() {
        return repeating;
    }

    @Override
    public TimeoutListener getListener() {
        return listener;
    }
}
