/*
 * A sink that reports tracing as never active and ignores every start, stop and event call;
 * TraceManager installs it when init receives null.
 */
package com.meituan.msc.trace.api;

class NoOpTrace implements TraceSink {

  @Override
  public boolean isTracing() {
    return false;
  }

  @Override
  public void start(String namePrefix) {
  }

  @Override
  public void stop() {
  }

  @Override
  public void beginEvent(String category, long id, long timestamp, String tag) {
  }

  @Override
  public void endEvent(String category, long id, long timestamp, String tag) {
  }

  @Override
  public void instantEvent(String category, long id, long timestamp, String tag) {
  }
}
