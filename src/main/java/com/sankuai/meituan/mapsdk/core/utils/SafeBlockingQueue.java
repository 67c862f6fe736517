/*
 * Linked blocking queue whose put never throws InterruptedException.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Blocking queue whose put swallows interruption instead of throwing.
 */
public class SafeBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public SafeBlockingQueue() {
        super();
    }

    public SafeBlockingQueue(int capacity) {
        super(capacity);
    }

    @Override
    public void put(E e) {
        // If the thread is interrupted while waiting for space, the element is not added and the
        // interrupt flag stays cleared.
        try {
            super.put(e);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
}
