/*
 * Four calls that LifecycleComponent implements with state guards.
 */
package com.meituan.android.mrn.debug.task;

/**
 * desc: MRN Debug单一生命周期的抽象
 */
public interface Lifecycle {
  void start();

  void destroy();

  void pause();

  void resume();
}
