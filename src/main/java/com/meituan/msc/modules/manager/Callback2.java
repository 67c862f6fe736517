package com.meituan.msc.modules.manager;

/**
 * A JS callback seen from native code: completing it sends the result back to JS.
 */
public interface Callback2 {

    void complete(Object result);
}
