package com.meituan.android.common.weaver.interfaces.tracer;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * Receives the trace points of first-screen detection: nested sections, async sections, counters and
 * instants.
 */
public interface ITracer {

    void beginSection(@NonNull String section);

    void endSection();

    void endSection(@NonNull Map<String, Object> args);

    void setCounter(@NonNull String name, long value);

    void traceInstant(@NonNull String instant);

    void asyncBeginSection(@NonNull String section);

    void asyncEndSection(@NonNull String section);
}
