/*
 * Keeps up to sixteen samples per network type, newest first, and derives an age-weighted average
 * for one type. count is the total across all types.
 */
package com.dianping.nvnetwork.metrics;

import android.util.SparseArray;

import java.util.LinkedList;

class SampleStore {
    private int count;
    private SparseArray<LinkedList<Sample>> samplesByType = new SparseArray<>(8);

    public void add(Sample sample) {
        LinkedList<Sample> samples = samplesByType.get(sample.getType());
        if (samples == null) {
            samples = new LinkedList<>();
            samplesByType.put(sample.getType(), samples);
        }

        // Caps each type's list at 16 by dropping its oldest sample before the new one goes in
        // front.
        if (samples.size() >= 16) {
            samples.removeLast();
            --count;
        }

        samples.addFirst(sample);
        ++count;
    }

    /**
     * Each sample weighs 1/2^age, with age in whole seconds. Example: value 100 at age 0 and value
     * 40 at age 1 give (100 + 20) / 1.5 = 80. Returns 0 for an unknown or empty type, or when even
     * the newest sample is more than 5 s old.
     */
    public double weightedAverage(long timestamp, int type) {
        LinkedList<Sample> samples = samplesByType.get(type);
        if (samples == null || samples.isEmpty()) {
            return 0;
        }

        double value = 0;
        double denominator = 0;
        for (Sample sample : samples) {
            int age = (int) ((timestamp - sample.getTimestamp()) / 1000);
            // Because add puts the newest sample first, the first sample older than 5 s, or dated
            // after the given timestamp, ends the scan.
            if (age > 5 || age < 0) {
                break;
            }

            double factor = 1 / Math.pow(2, age);
            denominator += factor;
            value += sample.getValue() * factor;
        }

        if (denominator != 0)
            value /= denominator;

        return value;
    }

    public void clear() {
        samplesByType.clear();
        count = 0;
    }

    public int getCount() {
        return count;
    }
}
