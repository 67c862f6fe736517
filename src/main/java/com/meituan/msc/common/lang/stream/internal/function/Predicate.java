package com.meituan.msc.common.lang.stream.internal.function;

/**
 * A yes/no test on one value.
 */
public interface Predicate<T> {
    boolean test(T value);
}
