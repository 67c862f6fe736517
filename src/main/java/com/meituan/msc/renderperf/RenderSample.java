/*
 * Per-page accumulator of render stats: for each stat index it sums durations and counts calls,
 * and it keeps the start and end of the covered span in nanoTime units.
 */
package com.meituan.msc.renderperf;

public class RenderSample {

    int pageId;
    long startTime;
    long endTime;
    int[] counts;
    int[] durations;

    public RenderSample(int statCount) {
        counts = new int[statCount];
        durations = new int[statCount];
    }

    /**
     * statIndex must be below the statCount given at construction, or the array access throws.
     * Sums are int, so they wrap past Integer.MAX_VALUE nanoseconds, roughly 2.1 seconds.
     */
    public void addSample(int statIndex, int duration) {
        durations[statIndex] += duration;
        ++counts[statIndex];
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
