/*
 * Turns a stack trace into a newline-separated string, with optional filtering passes that drop
 * rejected frames while keeping at least maxDepth frames. setThrowable must be called before
 * filter or render; without it frameCount stays 0, filter does nothing and render returns a
 * placeholder. Each filter call works on the output of the previous one.
 */
package com.meituan.miscmonitor.support;

public final class StackTraceBuilder {
    private int frameCount;
    private int maxDepth = 10;
    private StackTraceElement[] stackTrace;

    public interface StackTraceFilter {
        boolean accept(StackTraceElement element);
    }

    public StackTraceBuilder() {
        this.frameCount = 0;
    }

    public StackTraceBuilder setThrowable(Throwable throwable) {
        if (throwable != null) {
            this.stackTrace = throwable.getStackTrace();
            this.frameCount = this.stackTrace.length;
        }
        return this;
    }

    public StackTraceBuilder setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
        return this;
    }

    public StackTraceBuilder filter(StackTraceFilter filter) {
        // A null filter, or a trace already at or below maxDepth, leaves the frames untouched.
        if (filter == null || this.frameCount <= this.maxDepth) {
            return this;
        }

        int tail = 0;
        int index = 0;
        // maxTail caps how many frames may be dropped. With 25 frames and a depth of 10, at most
        // 15 are skipped; after that, every remaining frame is copied without being checked, so at
        // least 10 survive.
        int maxTail = this.frameCount - this.maxDepth;
        // The new array keeps the old length, and frameCount, not the array length, tells how many
        // slots are in use.
        final StackTraceElement[] newFrames = new StackTraceElement[this.frameCount];
        for (int i = 0; i < this.frameCount; i++) {
            if (tail >= maxTail) {
                newFrames[index++] = this.stackTrace[i];
                continue;
            }
            if (filter.accept(this.stackTrace[i])) {
                newFrames[index++] = this.stackTrace[i];
            } else {
                // skip
                tail++;
            }
        }
        this.frameCount = index;
        this.stackTrace = newFrames;
        return this;
    }

    public String render() {
        if (this.stackTrace == null) {
            return "Empty Trace";
        }

        StringBuffer buffer = new StringBuffer(this.frameCount);
        for (int i = 0; i < this.frameCount; i++) {
            buffer.append(this.stackTrace[i]);
            buffer.append('\n');
        }
        return buffer.toString();
    }
}
