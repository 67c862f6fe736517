package com.sankuai.xm.base.tinyorm;

/**
 * Holds a value that a task run elsewhere hands back to its caller; null until set.
 */
public class ValueHolder<T> {
    private volatile T value;

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
