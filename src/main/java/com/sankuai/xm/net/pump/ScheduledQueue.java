/*
 * Concrete queue run by DefaultPump. drain runs every pending request. pollDue runs the scheduled
 * requests that are due, re-adds repeating ones and reports how long to wait for the next. Both
 * take tasks out under the lock and run them outside it, checking cancelled ids first.
 */
package com.sankuai.xm.net.pump;

import java.util.LinkedList;
import java.util.Queue;

public class ScheduledQueue extends AbstractQueue {

    @Override
    protected AbstractPump createPump() {
        return new DefaultPump();
    }

    @Override
    public void drain() {
        // Pending is copied and cleared under the lock. Requests posted meanwhile wait for the
        // next drain, and other threads are not blocked while requests run.
        Queue<QueueTask> tasks = new LinkedList<>();
        synchronized (lock) {
            tasks.addAll(pending);
            pending.clear();
        }
        while (true) {
            QueueTask task = null;
            synchronized (lock) {
                if (tasks.isEmpty()) {
                    break;
                }
                task = tasks.poll();
            }
            if (task != null) {
                if (isCancelled(task)) {
                    discard(task);
                } else {
                    runTask(task);
                }
            }
        }
    }

    @Override
    public long pollDue() {
        Queue<QueueTask> tasks = takeDueTasks();
        while (!tasks.isEmpty()) {
            QueueTask task = tasks.poll();
            if (task != null) {
                if (isCancelled(task)) {
                    discard(task);
                } else {
                    runTask(task);
                    if (task.isRepeatable()) {
                        // Same id and delay with a new creation time: a 500 ms task re-added at
                        // 2000 is next due at about 2500.
                        enqueue(task.getRequest(), task.getDelay(), task.isRepeatable(), task.getId());
                    }
                }
            }
        }
        return nextDelay();
    }


    private Queue<QueueTask> takeDueTasks() {
        Queue<QueueTask> tasks = new LinkedList<>();

        // now is read once, so tasks that fall due during this loop wait for the next poll; the
        // heap yields the earliest first, so the first head not yet due ends the search.
        long now = Clock.now();
        synchronized (lock) {
            while (scheduled != null && !scheduled.isEmpty()) {
                QueueTask task = scheduled.peek();
                if (task != null && task.dueTime() > now) {
                    break; // 队列的最小值大于指定值，不在进行循环
                }
                task = scheduled.poll();
                if (task != null) {
                    tasks.add(task);
                }
            }
        }

        return tasks;
    }

    private long nextDelay() {
        synchronized (lock) {
            if (scheduled == null || scheduled.isEmpty()) {
                // With nothing scheduled, a fixed large wait is returned.
                return 100000000999L;
            }
            long now = Clock.now();
            QueueTask task = scheduled.peek();
            if (task == null) {
                return 100000000999L;
            }
            long due = task.dueTime();
            // An overdue task gives 0; e.g. due at 2300 with now at 2000 gives 300.
            return due <= now ? 0 : (due - now);
        }
    }

}
