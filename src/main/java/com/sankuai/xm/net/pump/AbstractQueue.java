/*
 * Task queue that owns a worker thread running a pump. post adds immediate requests to the pending
 * list and postDelayed adds them to a heap ordered by due time. Both then wake the pump, which
 * runs them through the subclass's drain and pollDue. The collections and the id sequence are
 * guarded by lock. Ids come from one counter shared by both lists, so cancel searches either.
 */
package com.sankuai.xm.net.pump;

import com.sankuai.xm.base.service.ThreadService;
import com.sankuai.xm.base.trace.TraceRunnable;
import com.sankuai.xm.net.NetModuleLog;
import com.sankuai.xm.net.core.pump.api.Pump;
import com.sankuai.xm.net.core.pump.api.PumpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;

public abstract class AbstractQueue implements Pump {

    protected final Object lock = new Object();
    /**
     * 0 before start, 1 while the worker runs the pump, 2 after pump.run returns; posts are
     * refused at 2.
     */
    protected int state = 0;
    /**
     * Last id handed out; it is pre-incremented, so the first id is 1 and -1 can signal failure.
     */
    protected long sequence = 0;
    protected Queue<QueueTask> pending = new LinkedList<>(); // 待执行链表
    protected PriorityQueue<QueueTask> scheduled = new PriorityQueue<>();  // 需延时的队列，按到期时间由小到大排序
    /**
     * Ids cancelled while not found in either list, so the task is skipped when it is reached;
     * discard removes the entry.
     */
    private List<Long> cancelledIds = new ArrayList<>();
    protected AbstractPump pump;
    private Thread worker;
    private static int startCount;

    public AbstractQueue() {
    }

    public int start() {
        // Only a never-started queue may start; -1 is returned otherwise, or when the subclass
        // supplies no pump.
        if (getState() != 0) {
            return -1;
        }
        pump = createPump();
        if (pump == null) {
            return -1;
        }
        startCount++;
        worker = ThreadService.getInstance().newThread(getName(), new TraceRunnable() {
            @Override
            public void run() {
                ThreadService.getInstance().setThreadPriority(-19);
                // State is set on the worker thread, so it reads 0 until the thread begins and
                // becomes 2 only after the pump loop returns.
                setState(1);
                pump.run(AbstractQueue.this);
                setState(2);
            }
        });
        worker.start();
        return 0;
    }

    @Override
    public long post(PumpRequest task) {
        if (task == null) {
            return -1;
        }

        if (getState() == 2) {
            return -1;
        }

        long id = addPending(task);
        // Before start the pump is null, so the task waits in pending until the pump first runs.
        if (id != -1 && pump != null) {
            pump.start();
        }
        return id;
    }

    @Override
    public long postDelayed(PumpRequest task, long delay_ms, boolean is_period) {
        if (task == null) {
            return -1;
        }

        if (getState() == 2) {
            return -1;
        }

        // -1 asks enqueue for a fresh id.
        long id = enqueue(task, delay_ms, is_period, -1);
        if (id != -1 && pump != null) {
            pump.start();
        }
        return id;


    }

    @Override
    public void cancel(long task_id) {
        if (task_id < 0) {
            return;
        }
        synchronized (lock) {
            // The id is recorded first. If the task is in neither list, for example because drain
            // or pollDue already took it into a local batch, the record stays so that batch
            // discards it instead of running it.
            cancelledIds.add(task_id);
            boolean result = removePending(task_id);
            if (!result) {
                result = removeScheduled(task_id);
            }
            if (result) {
                // The long is boxed to Long, so this removes by value, not by index.
                cancelledIds.remove(task_id);
            }
        }
    }

    @Override
    public void stop() {
        // Empties pending, scheduled and cancelled ids; state and the worker thread are not
        // changed.
        clear();
    }

    protected synchronized int getState() {
        return state;
    }

    protected synchronized void setState(int state) {
        this.state = state;
    }

    protected abstract AbstractPump createPump();

    protected boolean isCancelled(QueueTask task) {
        if (null == task) {
            return false;
        }
        synchronized (lock) {
            return cancelledIds.contains(task.getId());
        }
    }

    protected void discard(QueueTask task) {
        if (null == task) {
            return;
        }
        synchronized (lock) {
            cancelledIds.remove(task.getId());
        }
    }

    protected void runTask(QueueTask task) {
        if (task != null) {
            PumpRequest request = task.getRequest();
            if (request != null) {
                try {
                    // Exceptions are logged and swallowed so one failing request does not end the
                    // pump loop; Errors still propagate.
                    request.execute();
                } catch (Exception e) {
                    NetModuleLog.error(e, "AbstractQueue::runTask:: exception: " + e.getMessage());
                }
            }
        }
    }

    protected long addPending(PumpRequest task) {
        if (task == null) {
            return -1;
        }
        synchronized (lock) {
            long id = ++sequence;
            // Delay 0 and not repeatable, so pending tasks run on the next drain in insertion
            // order.
            QueueTask queue_task = new QueueTask(task, 0, false, id);
            pending.add(queue_task);
            return id;
        }
    }

    protected long enqueue(PumpRequest task, long delay_ms, boolean is_period, long task_id) {
        if (task == null) {
            return -1;
        }
        synchronized (lock) {
            // A caller-supplied id is kept, so a repeating task can still be cancelled by its
            // original id.
            if (task_id == -1) {
                task_id = ++sequence;
            }
            QueueTask queue_task = new QueueTask(task, delay_ms, is_period, task_id);
            scheduled.add(queue_task);
        }
        return task_id;
    }

    protected boolean removePending(long task_id) {
        synchronized (lock) {
            Iterator<QueueTask> it = pending.iterator();
            while (it.hasNext()) {
                QueueTask task = it.next();
                if (task != null && task.getId() == task_id) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    protected boolean removeScheduled(long task_id) {
        synchronized (lock) {
            // Linear search; removing through the iterator keeps the heap order valid.
            Iterator<QueueTask> it = scheduled.iterator();
            while (it.hasNext()) {
                QueueTask task = it.next();
                if (task != null && task.getId() == task_id) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    private boolean clear() {
        synchronized (lock) {
            pending.clear();
            scheduled.clear();
            cancelledIds.clear();
            return true;
        }
    }

    /**
     * Natural order is by due time ascending, so the head of the scheduled heap is the earliest
     * task.
     */
    protected static class QueueTask implements Comparable { // 队列中的元素
        private PumpRequest request;     // 可执行体
        private long delay;        // 调度延时
        private boolean repeatable;     // 是否重复执行
        private long id;
        private long createdAt; //创建时间

        @Override
        public int compareTo(Object o) {
            return compareDue((QueueTask) o);
        }

        public QueueTask(PumpRequest request, long delay, boolean repeatable, long id) {
            this.request = request;
            this.delay = delay;
            this.repeatable = repeatable;
            this.id = id;
            // Due time counts from creation, so re-enqueuing a task restarts its delay.
            this.createdAt = Clock.now();
        }

        public int compareDue(QueueTask task) {
            long dueTime = this.dueTime();
            long next_due_time = task.dueTime();
            // E.g. this due at 1500 and the other due at 1200 returns 1, placing this after the
            // other.
            if (next_due_time < dueTime) {
                return 1;
            } else if (next_due_time == dueTime) {
                return 0;
            }
            return -1;
        }

        public long dueTime() {
            // Long.MAX_VALUE is returned as-is so adding createdAt cannot overflow; such a task
            // sorts last and never comes due.
            if (this.delay == Long.MAX_VALUE)
                return this.delay;
            return createdAt + delay;
        }

        public boolean isRepeatable() {
            return repeatable;
        }

        public PumpRequest getRequest() {
            return request;
        }

        public long getDelay() {
            return delay;
        }

        public long getId() {
            return id;
        }
    }

    public String getName() {
        return "queue";
    }

    public abstract void drain();

    public abstract long pollDue();

}
