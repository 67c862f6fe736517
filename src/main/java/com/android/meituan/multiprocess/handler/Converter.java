/*
 * Function type mapping a value of type T to a result of type R.
 */
package com.android.meituan.multiprocess.handler;

/**
 * 转换
 *
 */
public interface Converter<T, R> {
    R invoke(T t);
}
