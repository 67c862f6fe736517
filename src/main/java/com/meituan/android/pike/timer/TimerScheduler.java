/*
 * Runs timer tasks kept by BaseTimerQueue. runDueTasks drains pendingTasks and executes each
 * uncancelled task. processTasks takes every task from tasks whose trigger time has passed on
 * Clock.now, runs it, and re-adds repeating tasks with the same delay and slack. Tasks are moved
 * out under lock first, so listeners run without holding it.
 */
package com.meituan.android.pike.timer;

import java.util.LinkedList;
import java.util.Queue;

public class TimerScheduler extends BaseTimerQueue {
    @Override
    protected AbstractTask createTask() {
        return new DelayedTask();
    }

    @Override
    public void runDueTasks() {
        Queue<Task> tmpTasks = new LinkedList<Task>();

        synchronized (lock) {
            tmpTasks.addAll(pendingTasks);
            pendingTasks.clear();
        }

        while (!tmpTasks.isEmpty()) {
            Task task = tmpTasks.poll();
            if (isCancelled(task)) {
                discard(task);
            } else {
                execute(task);
            }
        }
    }

    @Override
    public long processTasks() {
        Queue<Task> dueTasks = takeDueTasks();
        while (!dueTasks.isEmpty()) {
            Task task = dueTasks.poll();
            if (isCancelled(task)) {
                discard(task);
            } else {
                execute(task);

                if (task.isRepeating()) {
                    reschedule(task.getListener(), task.getDelay(), task.isRepeating(), task.getSlack());
                }
            }
        }

        return getNextDelay();
    }

    private Queue<Task> takeDueTasks() {
        Queue<Task> dueTasks = new LinkedList<Task>();
        long now = Clock.now();
        synchronized (lock) {
            // Stops at the first head not yet due, which relies on the head of tasks being the
            // earliest trigger.
            while (!tasks.isEmpty() && tasks.peek().getTriggerTime() <= now) {
                dueTasks.add(tasks.poll());
            }
        }

        return dueTasks;
    }

    /**
     * Example: trigger 5000 at now 4200 gives 800; an overdue trigger gives 0, and an empty queue
     * gives Long.MAX_VALUE.
     */
    private long getNextDelay() {
        synchronized (lock) {
            if (tasks.isEmpty()) {
                return Long.MAX_VALUE;
            } else {
                long now = Clock.now();
                long triggerTime = tasks.peek().getTriggerTime();
                return ( triggerTime > now ) ? triggerTime - now : 0;
            }
        }
    };
}
