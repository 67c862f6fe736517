package com.facebook.react.log;

/**
 * Holds the render-time tracer the container's loggers report to.
 */
public class e {
    private static final e INSTANCE = new e();

    private volatile b_2 tracer;

    public static e a() {
        return INSTANCE;
    }

    public b_2 b() {
        return tracer;
    }

    public void a(b_2 tracer) {
        this.tracer = tracer;
    }
}
