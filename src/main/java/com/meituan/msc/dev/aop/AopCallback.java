/*
 * Declares a callback that receives the calling object and an integer type.
 */
package com.meituan.msc.dev.aop;

public interface AopCallback {

    void invoke(Object caller, int type);
}
