/*
 * Read-only view over an ordered list of RenderSamples, as taken by a recorder snapshot, offering
 * time slicing, searches by predicate or page id, and per-stat totals. Slicing and the last-ended
 * search assume samples stay in recording order, with times rising with the index. aggregate must
 * run before getTotalCount or getTotalDuration, since those read the arrays it creates.
 */
package com.meituan.msc.renderperf;

import android.support.annotation.NonNull;

import com.meituan.msc.common.lang.stream.internal.function.Predicate;

import java.util.Collections;
import java.util.List;

public class RenderSampleBatch {

    private final List<RenderSample> samples;
    /**
     * These stay null until aggregate runs on a non-empty batch, so reading totals from an empty
     * or unaggregated batch throws NullPointerException.
     */
    int[] totalCounts;
    int[] totalDurations;

    RenderSampleBatch(@NonNull List<RenderSample> samples) {
        this.samples = samples;
    }

    public boolean isEmpty() {
        return this.samples.isEmpty();
    }

    public int size() {
        return samples.size();
    }

    public void aggregate() {
        if (samples.isEmpty()) {
            return;
        }
        // The stat count comes from the first sample. Samples from one recorder all share it,
        // because the recorder builds each one with its capacity.
        int statCount = samples.get(0).counts.length;
        totalCounts = new int[statCount];
        totalDurations = new int[statCount];
        for (RenderSample sample : samples) {
            for (int i = 0; i < statCount; i++) {
                totalCounts[i] += sample.counts[i];
                totalDurations[i] += sample.durations[i];
            }
        }
    }

    public int getTotalCount(int statIndex) {
        return totalCounts[statIndex];
    }

    public int getTotalDuration(int statIndex) {
        return totalDurations[statIndex];
    }

    /**
     * Keeps the contiguous run from the first sample starting at or after startTime up to the last
     * sample ending at or before endTime. Example: samples spanning [0,5], [6,9] and [10,20]
     * sliced by (4, 15) give from 1 and to 1, so only [6,9] is kept. The non-empty result is a
     * subList view of this batch's list.
     */
    public RenderSampleBatch sliceByTime(long startTime, long endTime) {
        int to = lastIndexEndedBefore(endTime);
        if (to == -1) {
            return new RenderSampleBatch(Collections.<RenderSample>emptyList());
        }
        int from = firstIndexStartedAfter(startTime);
        // from after to means no sample both starts and ends inside the window.
        if (from == -1 || from > to) {
            return new RenderSampleBatch(Collections.<RenderSample>emptyList());
        }
        return new RenderSampleBatch(samples.subList(from, to + 1));
    }

    /**
     * Scans from the newest sample backwards and returns null when nothing matches; findFirst
     * scans forwards instead.
     */
    public RenderSample findLast(Predicate<RenderSample> predicate) {
        for (int i = samples.size() - 1; i >= 0; i--) {
            RenderSample sample = samples.get(i);
            if (predicate.test(sample)) {
                return sample;
            }
        }
        return null;
    }

    public RenderSample findFirst(Predicate<RenderSample> predicate) {
        for (int i = 0; i < samples.size(); i++) {
            RenderSample sample = samples.get(i);
            if (predicate.test(sample)) {
                return sample;
            }
        }
        return null;
    }

    public long getEndTimeByPageId(int pageId) {
        RenderSample sample = findByPageId(pageId);
        return sample == null ? -1 : sample.endTime;
    }

    public long getStartTimeByPageId(int pageId) {
        RenderSample sample = findByPageId(pageId);
        return sample == null ? -1 : sample.startTime;
    }

    /**
     * Searches from the end so the latest sample for that page wins. A negative id returns null
     * immediately, which the callers above turn into -1.
     */
    private RenderSample findByPageId(int pageId) {
        if (pageId < 0) {
            return null;
        }
        for (int i = samples.size() - 1; i >= 0; i--) {
            RenderSample sample = samples.get(i);
            if (sample.pageId == pageId) {
                return sample;
            }
        }
        return null;
    }

    /**
     * Returns -1 when no sample ended by that time, and callers treat values at or below zero as
     * absent.
     */
    public long getLastEndTimeBefore(long timeInNanos) {
        RenderSample sample = findLastEndedBefore(timeInNanos);
        return sample == null ? -1 : sample.endTime;
    }

    private RenderSample findLastEndedBefore(long timeInNanos) {
        for (int i = samples.size() - 1; i >= 0; i--) {
            RenderSample sample = samples.get(i);
            if (sample.endTime <= timeInNanos) {
                return sample;
            }
        }
        return null;
    }

    private int lastIndexEndedBefore(long timeInNanos) {
        for (int i = samples.size() - 1; i >= 0; i--) {
            RenderSample sample = samples.get(i);
            if (sample.endTime <= timeInNanos) {
                return i;
            }
        }
        return -1;
    }

    private int firstIndexStartedAfter(long timeInNanos) {
        for (int i = 0; i < samples.size(); i++) {
            RenderSample sample = samples.get(i);
            if (sample.startTime >= timeInNanos) {
                return i;
            }
        }
        return -1;
    }
}
