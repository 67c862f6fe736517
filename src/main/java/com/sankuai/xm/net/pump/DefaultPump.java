package com.sankuai.xm.net.pump;

/**
 * The pump of a ScheduledQueue: runs the pending tasks, then the due ones, and sleeps until the
 * next task falls due or a post wakes it.
 */
public class DefaultPump extends AbstractPump {
    private final SignalLock signal = new SignalLock();

    @Override
    protected void onPump() {
        state.setRunning(true);
        while (state.isRunning()) {
            AbstractQueue queue = state.getQueue();
            if (queue == null) {
                break;
            }
            queue.drain();
            onIdle(queue.pollDue());
        }
    }

    @Override
    protected void onIdle(long nextDelayTime) {
        signal.await(nextDelayTime);
    }

    @Override
    protected void onStart() {
        signal.signal();
    }
}
