package com.meituan.android.mrn.debug.task;

/**
 * desc: MRN Debug Provider 接口
 */
public interface Provider<T> extends Lifecycle{
  T provide();
}
