package com.sankuai.xm.im;

/**
 * The answer of an IM call that finishes later (seen under a shortened name).
 */
public interface a_2<T> extends IMCallback<T> {
}
