/*
 * Posts runnables to a Handler while keeping each one in a locked doubly linked list, so a task
 * can be cancelled later by its own Runnable instance even though the handler only sees a wrapper.
 * Posting links a new TaskNode before the taskList sentinel and hands the node's wrapper to the
 * handler. When the wrapper runs, it unlinks its node before running the task. All nodes share one
 * lock.
 */
package com.meituan.banma.base.common.ui.view.banner;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainThreadPoster{

    private final Handler.Callback callback = null;
    private Lock lock = new ReentrantLock();

    @VisibleForTesting
    final TaskNode taskList;
    private final CallbackHandler handler;

    public final boolean post(@NonNull Runnable task) {
        return handler.post(wrapTask(task));
    }

    public final boolean postDelayed(Runnable task, long delay) {
       return handler.postDelayed(wrapTask(task), delay);
    }

    public final void removeCallbacks(Runnable task){
        // Only one pending copy is cancelled per call. The search starts at the most recently
        // posted node, so a task posted twice keeps its older wrapper queued.
        TaskRunnable taskWrapper = taskList.removeFor(task);
        if(taskWrapper != null){
            handler.removeCallbacks(taskWrapper);
        }
    }

    /**
     * wrap and cache the task in the task list
     */
    private TaskRunnable wrapTask(@NonNull Runnable task){
        if(task == null){
            throw new NullPointerException("Runnable can't be null");
        }

        // The list holds the node strongly and the node holds the task, which keeps the task
        // reachable while the wrapper refers to it only weakly.
        TaskNode node = new TaskNode(lock, task);
        taskList.insertAfter(node);
        return node.wrapper;
    }

    public MainThreadPoster(){
        this.taskList = new TaskNode(lock, null);
        this.handler = new CallbackHandler();
    }

    private static class CallbackHandler  extends Handler  {

        private final WeakReference<Callback> callbackRef = null;

        CallbackHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef == null) {
                return;
            }
            final Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }

            callback.handleMessage(msg);
        }
    }

    static class TaskNode {
        @Nullable TaskNode prev;
        @Nullable TaskNode next;
        @NonNull final Runnable runnable;
        @NonNull Lock lock;
        @NonNull final TaskRunnable wrapper;

        public TaskNode(@NonNull Lock lock, @NonNull Runnable task){
            this.runnable = task;
            this.lock = lock;
            // The wrapper gets only weak references, so the list, not the handler queue, decides
            // how long the task and node stay reachable.
            this.wrapper = new TaskRunnable(new WeakReference<>(task), new WeakReference<>(this));
        }

        //释放当前node以及对之前节点的引用
        public TaskRunnable unlink() {
            // Neighbours are rejoined before this node's links are cleared. A node that is already
            // unlinked has both links null and is left unchanged.
            lock.lock();
            try {
                if (next != null) {
                    next.prev = prev;
                }

                if (prev != null) {
                    prev.next = next;
                }

                next = null;
                prev = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        //将当前node插入此node之后
        public void insertAfter(@NonNull TaskNode node) {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = node;
                }

                // The new node goes directly before this one. With the sentinel as this, the
                // newest node becomes its prev, so walking along prev reads from newest to oldest.
                node.prev = prev;
                prev = node;
                node.next = this;
            } finally {
                lock.unlock();
            }
        }

        //根据runnable来查找node,并删除
        @Nullable
        public TaskRunnable removeFor(Runnable task) {
            // The shared lock is reentrant, so calling unlink from inside this locked loop does
            // not deadlock.
            lock.lock();
            try {
                TaskNode node = prev;
                while (node != null) {
                    if (node.runnable == task) {
                        return node.unlink();
                    }
                    node = node.prev;
                }
                return null;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * a wrapper for the real task,
     * when this task is about to run, we need to remove and release the taskNode from the queue
     */
    static class TaskRunnable implements Runnable {

        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<TaskNode> nodeRef;

        TaskRunnable(WeakReference<Runnable> runnableRef, WeakReference<TaskNode> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            final Runnable runnable = runnableRef.get();
            final TaskNode node = nodeRef.get();

            // Unlinking before running drops the list's hold on the task, so removeCallbacks no
            // longer finds it once it has started.
            if (node != null) {
                node.unlink(); //从队列中删除该node
            }

            if (runnable != null) {
                runnable.run();
            }
        }
    }
}
