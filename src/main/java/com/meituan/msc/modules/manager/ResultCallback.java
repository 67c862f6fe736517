/*
 * ArgumentParser fills parameters of this type from two JS callback ids.
 */
package com.meituan.msc.modules.manager;

/**
 * 普通类型接口回调
 */
public interface ResultCallback<T> {

    void onSuccess(T response);

    void onFail(String message, Throwable e);

}
