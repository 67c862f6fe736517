/*
 * Supplies a value of type T on demand through getValue().
 */
package com.sankuai.titans.protocol.utils;

public interface ValueProvider<T> {
    T getValue();
}
