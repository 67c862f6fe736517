/*
 * Static façade over one process-wide trace sink and two in-memory event recorders. init must run
 * first and installs the sink once, falling back to a no-op sink on null; every sink-forwarding
 * method checks for it and otherwise throws IllegalStateException. JS events marked for report go
 * to the online recorder and the rest to the offline recorder, which is built with the sampling
 * switch. writePerfettoTraceFile merges both recorders with caller-supplied events, writes one
 * file, then empties the recorders.
 */
package com.meituan.msc.trace.api;

import com.meituan.msc.modules.reporter.PerfTraceFileLog;
import com.meituan.msc.util.perf.CategorizedEventRecorder;
import com.meituan.msc.util.perf.EventFactory;
import com.meituan.msc.util.perf.RecordingSwitch;
import com.meituan.msc.util.perf.SwitchableEventRecorder;
import com.meituan.msc.util.perf.TraceEvent;
import com.meituan.msc.util.perf.EventStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TraceManager {

  private static volatile TraceSink impl;
  /**
   * Read and set only inside synchronized init; once true, later init calls keep the first sink
   * even if they pass a different one.
   */
  private static boolean initialized = false;
  /**
   * Shared switch passed to the offline recorder; startSampling turns it on and isSampling reads
   * it.
   */
  private static final RecordingSwitch sampler = new RecordingSwitch();
  private static final CategorizedEventRecorder onlineRecorder = new CategorizedEventRecorder();
  private static final SwitchableEventRecorder offlineRecorder =
      new SwitchableEventRecorder(sampler);

  /**
   * 每次进程启动必须init，重复执行无影响。
   */
  public static synchronized void init(final TraceSink impl) {
    if (initialized) return;
    initialized = true;

    if (impl != null) {
      TraceManager.impl = impl;
    } else {
      TraceManager.impl = new NoOpTrace();
    }
    PerfTraceFileLog.log("TraceImpl is initialized");
  }

  private static void checkInitialized() {
    // Tests impl rather than initialized because impl is the volatile field the forwarding methods
    // read without locking.
    if (impl == null) {
      throw new IllegalStateException("init method should be called at first");
    }
  }

  public static boolean isTracing() {
    checkInitialized();
    return impl.isTracing();
  }

  public static void start(String namePrefix) {
    checkInitialized();
    impl.start(namePrefix);
  }

  public static void stop() {
    checkInitialized();
    impl.stop();
  }

  public static void beginEvent(String category, long id, long timestamp, String tag) {
    checkInitialized();
    impl.beginEvent(category, id, timestamp, tag);
  }

  public static void endEvent(String category, long id, long timestamp, String tag) {
    checkInitialized();
    impl.endEvent(category, id, timestamp, tag);
  }

  public static void instantEvent(String category, long id, long timestamp, String tag) {
    checkInitialized();
    impl.instantEvent(category, id, timestamp, tag);
  }

  public static void writePerfettoTraceFile(File file, List<TraceEvent> additionalEvents) {
    // Order in the file list: additional events first, then online, then offline; a null
    // additional list is skipped rather than failing.
    List<TraceEvent> allEvents = new ArrayList<>();
    if (additionalEvents != null) {
      allEvents.addAll(additionalEvents);
      PerfTraceFileLog.log("additional:", allEvents.size());
    }
    allEvents.addAll(onlineRecorder.getEvents());
    PerfTraceFileLog.log("additional+online", allEvents.size());
    allEvents.addAll(offlineRecorder.getEvents());
    PerfTraceFileLog.log("additional+online+offline", allEvents.size());

    PerfTraceFileLog.logStart("generatePerfettoTraceFile", allEvents.size());
    EventStore.writeTraceFile(file, allEvents);
    PerfTraceFileLog.logEnd("generatePerfettoTraceFile", allEvents.size());

    // Recorders are emptied only after the write returns, so the next call writes only events
    // recorded after this point.
    onlineRecorder.clearEvents();
    offlineRecorder.clearEvents();
  }

  public static void startSampling() {
    sampler.enable();
  }

  public static boolean isSampling() {
    return sampler.isEnabled();
  }

  public static long getCpuTime() {
    return TraceEvent.elapsedNanos();
  }

  public static long getWallTime() {
    return TraceEvent.epochMillis();
  }

  public static List<TraceEvent> getOnlineTraces() {
    return onlineRecorder.getEvents();
  }

  public static List<TraceEvent> getOfflineTraces() {
    return offlineRecorder.getEvents();
  }

  public static void recordJsEvent(TraceEvent event) {
    // The category is set before routing, overwriting any value the event already had.
    event.setCategory("js");
    if (event.isReport()) {
      onlineRecorder.addEvent(event);
    } else {
      offlineRecorder.addEvent(event);
    }
  }

  public static void recordJavaMethod(TraceEvent event) {
    // Java method events skip the report check and always go to the offline recorder.
    event.setCategory("javaMethod");
    offlineRecorder.addEvent(event);
  }

  public static EventFactory getOnlineRecorder() {
    return onlineRecorder;
  }

  public static EventFactory getOfflineRecorder() {
    return offlineRecorder;
  }

}
