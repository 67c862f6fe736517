/*
 * Tracing contract that TraceManager delegates to: state query, start and stop, and begin, end,
 * instant events.
 */
package com.meituan.msc.trace.api;

/**
 * 不做初始化检查。
 */
public interface TraceSink {

  boolean isTracing();

  void start(String namePrefix);

  void stop();

  void beginEvent(String category, long id, long timestamp, String tag);

  void endEvent(String category, long id, long timestamp, String tag);

  void instantEvent(String category, long id, long timestamp, String tag);
}
