/*
 * Records stat durations into RenderSamples, keeping one open sample at a time. A duration goes
 * into the open sample unless the page id changes, which starts a new sample appended to a
 * lock-guarded list. snapshot copies that list under the lock so reporting can read it while
 * recording continues.
 */
package com.meituan.msc.renderperf;

import java.util.ArrayList;
import java.util.List;

public class RenderSampleRecorder {

    private final Object lock = new Object();
    private final List<RenderSample> samples = new ArrayList<>(20);
    private final int capacity;
    /**
     * currentSample and currentPageId are read and written without the lock; only the list is
     * guarded.
     */
    private RenderSample currentSample;
    private int currentPageId;

    RenderSampleRecorder(int capacity) {
        this.capacity = capacity;
    }

    RenderSampleBatch snapshot() {
        synchronized (lock) {
            return new RenderSampleBatch(new ArrayList<>(samples));
        }
    }

    /**
     * @param startTime 由 System.nanoTime() 得到的开始时间
     */
    public void recordDuration(int pageId, int statIndex, long startTime) {
        long nanoTime = System.nanoTime();
        // The int cast holds durations of up to roughly 2.1 seconds of nanoseconds.
        int duration = (int) (nanoTime - startTime);
        RenderSample sample = currentSample;
        // Integer.MIN_VALUE means add to whatever sample is open, regardless of page. If no sample
        // is open, one is still started with that id.
        if (sample == null || (pageId != Integer.MIN_VALUE && pageId != currentPageId)) {
            sample = startNewSample(pageId, nanoTime);
        }
        sample.addSample(statIndex, duration);
        // 开始时间取最早的一次，结束时间取最晚的一次
        if (startTime < sample.startTime || sample.startTime <= 0) {
            sample.setStartTime(startTime);
        }
        if (nanoTime > sample.endTime) {
            sample.setEndTime(nanoTime);
        }
    }

    /**
     * Each call appends a new sample even for a page id seen before, so switching back and forth
     * between two pages produces one sample per switch.
     */
    public RenderSample startNewSample(int pageId, long time) {
        RenderSample sample = new RenderSample(capacity);
        sample.setStartTime(time);
        sample.setEndTime(time);
        sample.setPageId(pageId);
        synchronized (lock) {
            samples.add(sample);
        }
        resetCurrent();
        currentSample = sample;
        currentPageId = pageId;
        return sample;
    }

    /**
     * Only detaches the open sample, so the next recordDuration opens a fresh one; recorded
     * samples stay in the list.
     */
    public void resetCurrent() {
        currentSample = null;
    }

    public void clear() {
        currentSample = null;
        synchronized (lock) {
            samples.clear();
        }
    }

    public int getCurrentPageId() {
        return currentPageId;
    }
}
