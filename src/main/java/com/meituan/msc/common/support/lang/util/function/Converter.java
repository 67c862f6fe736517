package com.meituan.msc.common.support.lang.util.function;

/**
 * Turns one value into another.
 */
public interface Converter<I, O> {

    O convert(I input);
}
