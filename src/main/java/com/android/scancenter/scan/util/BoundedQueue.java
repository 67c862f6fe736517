package com.android.scancenter.scan.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the last {@code capacity} items added; adding to a full queue drops the oldest.
 */
public class BoundedQueue<T> {

    private final int capacity;
    private final LinkedList<T> items = new LinkedList<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    public synchronized void add(T item) {
        if (items.size() >= capacity) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    public synchronized boolean contains(T item) {
        return items.contains(item);
    }

    /** A copy of the items, oldest first. */
    public synchronized List<T> getItems() {
        return new ArrayList<>(items);
    }
}
