/*
 * Mutable holder for one value, which stays null until setValue is called.
 */
package com.sankuai.xm.filehost;

public class ValueHolder<T> {
    private T value = null;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
