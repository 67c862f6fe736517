/*
 * Fixed-capacity stack of distinct non-null references. recycle drops the backing array, and the
 * next pop, push or contains lookup reallocates it empty at the same capacity.
 */
package com.meituan.android.yoda.monitor.cache;

import com.meituan.android.yoda.interfaces.PageEngineProvider;

public class ObjectStack<T> implements PageEngineProvider {
    private int capacity = 4;
    private Object[] items;
    private int top = -1;

    public ObjectStack(int capacity) {
        // A negative capacity becomes 0, giving a stack on which every push fails.
        this.capacity = capacity <= 0 ? 0 : capacity;
        items = new Object[this.capacity];
    }

    public T pop() {
        ensureItems();
        if (top >= 0) {
            T t = (T) items[top];
            // Nulling the slot releases the stack's reference to the popped item.
            items[top] = null;
            top--;
            return t;
        }
        return null;
    }

    public boolean push(T t) {
        // Duplicates are checked by identity, not equals; a full stack also returns false rather
        // than growing.
        if (t == null || contains(t)) {
            return false;
        }
        ensureItems();
        if (top < items.length - 1) {
            top++;
            items[top] = t;
            return true;
        }
        return false;
    }

    private boolean contains(T t) {
        ensureItems();
        for (int i = 0; i <= top; i++) {
            T item = (T) items[i];
            if (item == t) {
                return true;
            }
        }
        return false;
    }

    private void ensureItems() {
        if (items == null) {
            items = new Object[capacity];
            top = -1;
        }
    }

    @Override
    public void recycle() {
        items = null;
        top = -1;
    }
}
