/*
 * Thread-safe record list guarded by a read-write lock. add takes the write lock and appends, or
 * with combine on merges the new record into an equal one already held. dump renders each record
 * with toString under the read lock, or under the write lock when it also clears. The inner
 * LinkedList enforces capacity by dropping the oldest entries before each addLast, and recycles
 * PageEngineProvider entries when removed or cleared.
 */
package com.meituan.android.yoda.monitor.cache;

import com.meituan.android.yoda.interfaces.PageEngineProvider;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 有界 List，支持：
 * 1. 容量限制，当元素数量达到容量时，会自动移除最早的元素。
 * 2. 合并，开启 combine 时，元素须实现 Comparable 和 Mergeable 接口，相同的记录会被合并
 */
public class BoundedList<T> {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * 用于存放行为记录的 list
     */
    private LinkedList<T> items;
    /**
     * 缓存容量
     */
    private int capacity = -1;
    /**
     * 是否合并
     */
    private boolean combine = false;

    public BoundedList(int capacity, boolean combine) {
        this.combine = combine;
        // A capacity of zero or below becomes -1, which means unbounded.
        this.capacity = capacity > 0 ? capacity : -1;
        items = new LinkedList<T>() {

            @Override
            public void addLast(T object) {
                // Eviction runs before the append: with capacity 15 and 15 items held, the first
                // is removed, so there are 15 again after adding.
                evictOldest();
                super.addLast(object);
            }

            @Override
            public void clear() {
                // Only the first element's type is checked; when it is a PageEngineProvider, every
                // element is recycled before the list is emptied.
                if (size() > 0 && get(0) instanceof PageEngineProvider) {
                    for (Object item : this) {
                        ((PageEngineProvider) item).recycle();
                    }
                }
                super.clear();
            }

            private void evictOldest() {
                if (capacity == -1) {
                    return;
                }
                while (size() >= capacity) {
                    removeFirst();
                }
            }

            @Override
            public T removeFirst() {
                T t = super.removeFirst();
                if (t instanceof PageEngineProvider) {
                    ((PageEngineProvider) t).recycle();
                }
                return t;
            }
        };
    }

    public BoundedList() {
        this(-1, false);
    }

    public BoundedList(int capacity) {
        this(capacity, false);
    }

    /**
     * 添加一条记录
     *
     * @param t record
     */
    public void add(T t) {

        try {
            lock.writeLock().lock();
            if (!combine) {
                items.addLast(t);
                return;
            }
            // With combine on, records must implement both Comparable and Mergeable or add throws;
            // finally still releases the lock.
            if (!(t instanceof Comparable) || !(t instanceof Mergeable)) {
                throw new RuntimeException("you must implement interface:Combine and Comparable");
            }
            // Linear scan: the first held item comparing equal absorbs t through merge, and t is
            // recycled instead of stored.
            for (T item : items) {
                if (((Comparable) t).compareTo(item) == 0) {
                    ((Mergeable) item).merge(t);
                    PageEngineProvider.PageConfig.recycle(t);
                    return;
                }
            }
            items.addLast(t);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public String[] dump(boolean clear) {

        if (!clear) {
            try {
                lock.readLock().lock();
                // A non-clearing dump only reads, so concurrent dumps can share the read lock.
                return snapshot();
            } finally {
                lock.readLock().unlock();
            }
        } else {
            try {
                lock.writeLock().lock();
                // Snapshot and clear share one write lock, so no add can land between them and be
                // lost.
                String[] result = snapshot();
                items.clear();
                return result;
            } finally {
                lock.writeLock().unlock();
            }
        }
    }

    private String[] snapshot() {
        String[] strings = new String[items.size()];
        int index = 0;
        for (T t : items) {
            strings[index++] = t.toString();
        }
        return strings;
    }

    /**
     * 清空所有记录
     */
    public void clearAll() {
        try {
            lock.writeLock().lock();
            items.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 模仿Combine接口
     *
     * @param <T> 两个实体之间的合并
     */
    public interface Mergeable<T> {
        /**
         * 实现两个实体之间的合并。
         *
         * @param other 另一个实体
         */
        void merge(T other);
    }
}
