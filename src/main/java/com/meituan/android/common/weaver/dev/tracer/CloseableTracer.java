package com.meituan.android.common.weaver.dev.tracer;

/**
 * A tracer with a life: started when it becomes the current tracer, closed when it is replaced.
 */
public interface CloseableTracer {

    void start();

    void close();
}
