/*
 * Singleton predicate with the same test, a positive duration at stat index 1. The reporter
 * applies it to the post-request render slice to obtain mrfr.
 */
package com.meituan.msc.renderperf;

import com.meituan.msc.common.lang.stream.internal.function.Predicate;

final class UiUpdateFilter implements Predicate {

    private static final UiUpdateFilter INSTANCE = new UiUpdateFilter();

    private UiUpdateFilter() {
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
