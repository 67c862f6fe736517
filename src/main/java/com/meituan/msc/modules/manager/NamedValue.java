/*
 * A name with an optional value, published through EventBus, which dispatches by name. The
 * one-argument constructor leaves the value null.
 */
package com.meituan.msc.modules.manager;

public class NamedValue<T> {

    private String name;
    private T value;

    public NamedValue(String name, T value) {
        this.name = name;
        this.value = value;
    }

    public NamedValue(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public T getValue() {
        return value;
    }
}
