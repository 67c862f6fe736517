/*
 * Singleton predicate matching samples with a positive duration at stat index 1. The reporter
 * applies it to shadow batches to pick the first sample for the urfr and murfr timestamps.
 */
package com.meituan.msc.renderperf;

import com.meituan.msc.common.lang.stream.internal.function.Predicate;

final class UiUpdateRecordFilter implements Predicate {

    private static final UiUpdateRecordFilter INSTANCE = new UiUpdateRecordFilter();

    private UiUpdateRecordFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object input) {
        final RenderSample renderSample = (RenderSample) input;
        return renderSample.durations[1] > 0;
    }
}
