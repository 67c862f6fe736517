/*
 * start runs a daemon "pike-timer" thread that calls processTasks and awaits the waiter for the
 * returned number of milliseconds. schedule, reschedule, cancel and stop signal the waiter. The
 * task queue, the cancelled ids and the listener-to-id map are shared under lock. cancel only
 * records the id; subclasses work with isCancelled, discard and execute as they process tasks.
 */
package com.meituan.android.pike.timer;

import com.meituan.android.pike.timer.listener.TimeoutListener;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Timeouts run on one timer thread. schedule returns the timer id (a repeating task keeps its
 * id when it is scheduled again), cancel(id) stops it, clear() drops all. tasks holds the
 * scheduled tasks by trigger time; pendingTasks is the same set seen as a plain collection.
 */
public abstract class BaseTimerQueue {
    protected final Object lock = new Object();
    /**
     * The head of the queue is the earliest trigger. Tasks with equal trigger times come out in no
     * fixed order.
     */
    protected final PriorityQueue<Task> tasks = new PriorityQueue<>(11, new Comparator<Task>() {
        @Override
        public int compare(Task a, Task b) {
            return Long.compare(a.getTriggerTime(), b.getTriggerTime());
        }
    });
    /**
     * The same object as tasks, not a copy.
     */
    protected final Collection<Task> pendingTasks = tasks;

    private final Set<Long> cancelled = new HashSet<>();
    /**
     * Keeps only the latest id per listener. Scheduling one listener twice points it at the newer
     * id, which reschedule then reuses.
     */
    private final Map<TimeoutListener, Long> idsByListener = new HashMap<>();
    private final SignalWaiter waiter = new SignalWaiter();
    private long nextId;
    private volatile boolean running;
    private volatile Thread thread;

    protected abstract AbstractTask createTask();

    public abstract void runDueTasks();

    /**
     * Runs what is due and returns the milliseconds until the next trigger.
     */
    public abstract long processTasks();

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Checking the thread lets an old loop exit after stop and start have replaced the
                // thread, even though running is true again.
                while (running && thread == Thread.currentThread()) {
                    long delay = processTasks();
                    // A delay of 0 or less runs processTasks again without waiting.
                    if (delay > 0) {
                        waiter.await(delay);
                    }
                }
            }
        }, "pike-timer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        running = false;
        waiter.signal();
    }

    public long schedule(TimeoutListener listener, long delay, boolean repeating) {
        return schedule(listener, delay, repeating, 0);
    }

    public long schedule(TimeoutListener listener, long delay, boolean repeating, int slack) {
        // A null listener or a negative delay returns -1. Because ids start at 1, -1 never matches
        // a real timer.
        if (listener == null || delay < 0) {
            return -1;
        }
        long id;
        synchronized (lock) {
            id = ++nextId;
            add(id, listener, delay, repeating, slack);
        }
        waiter.signal();
        return id;
    }

    protected void reschedule(TimeoutListener listener, long delay, boolean repeating, int slack) {
        synchronized (lock) {
            Long id = idsByListener.get(listener);
            // A cancelled id or an unknown listener is not added again, so a cancelled repeating
            // timer stops after its current round.
            if (id == null || cancelled.contains(id)) {
                return;
            }
            add(id, listener, delay, repeating, slack);
        }
        waiter.signal();
    }

    private void add(long id, TimeoutListener listener, long delay, boolean repeating, int slack) {
        AbstractTask task = createTask();
        task.set(id, listener, delay, repeating, slack);
        tasks.add(task);
        idsByListener.put(listener, id);
    }

    public void cancel(long id) {
        synchronized (lock) {
            cancelled.add(id);
        }
        waiter.signal();
    }

    public void clear() {
        synchronized (lock) {
            // Every pending id is marked cancelled before the queue and the listener map are
            // emptied.
            for (Task task : tasks) {
                cancelled.add(task.getId());
            }
            tasks.clear();
            idsByListener.clear();
        }
    }

    protected boolean isCancelled(Task task) {
        synchronized (lock) {
            return cancelled.contains(task.getId());
        }
    }

    protected void discard(Task task) {
        synchronized (lock) {
            idsByListener.remove(task.getListener());
        }
    }

    protected void execute(Task task) {
        // Runs on the calling thread, and any exception from the listener goes to the caller.
        task.getListener().onTimeout();
    }
}
