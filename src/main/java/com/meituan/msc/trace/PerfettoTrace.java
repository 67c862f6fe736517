/*
 * Forwards tracing control and begin, end and instant events to a native library loaded when the
 * class initializes. One static flag, shared by every instance, gates all calls: events are
 * dropped unless tracing has started, and a repeated start or stop does nothing. The methods lock
 * on the instance, while the flag they read is static.
 */
package com.meituan.msc.trace;

import com.meituan.msc.trace.api.TraceSink;

public class PerfettoTrace implements TraceSink {

  static {
    // If the native library cannot be loaded, class initialization fails and no instance can be
    // created.
    System.loadLibrary("tracejni");
  }

  private static volatile boolean enabled = false;

  @Override
  public synchronized boolean isTracing() {
    return enabled;
  }

  @Override
  public synchronized void start(String namePrefix) {
    if (enabled) return;
    enabled = true;
    // The flag is set before the native start, and on stop it is cleared only after the native
    // stop returns.
    jniStartTracing(namePrefix);
  }

  @Override
  public synchronized void stop() {
    if (!enabled) return;
    jniStopTracing();
    enabled = false;
  }

  @Override
  public synchronized void beginEvent(String category, long id, long timestamp, String tag) {
    if (!enabled) return;
    // The category fills both the native category and tag slots, while the tag parameter is passed
    // as the message.
    jniTraceEventBegin(category, category, id, timestamp, tag);
  }

  @Override
  public synchronized void endEvent(String category, long id, long timestamp, String tag) {
    if (!enabled) return;
    // The native end call has no separate category slot, so the category goes in its tag position.
    jniTraceEventEnd(category, id, timestamp, tag);
  }

  @Override
  public synchronized void instantEvent(String category, long id, long timestamp, String tag) {
    if (!enabled) return;
    jniTraceEventInstant(category, category, id, timestamp, tag);
  }

  /* JNI */
  private static native void jniStartTracing(String namePrefix);

  private static native void jniStopTracing();

  private static native void jniTraceEventBegin(
      String category, String tag, long id, long timestamp, String message);

  private static native void jniTraceEventEnd(String tag, long id, long timestamp, String message);

  private static native void jniTraceEventInstant(
      String category, String tag, long id, long timestamp, String message);
}
