/*
 * Mutable generic pair of a string name and a value of any type, both null until set.
 */
package com.meituan.msi.bean;

public class NamedValue<T> {
    private  T value;

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private   String  name;
}
