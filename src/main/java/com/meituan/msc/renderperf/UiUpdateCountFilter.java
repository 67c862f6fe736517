/*
 * Singleton predicate matching samples with a positive duration at stat index 1.
 * RenderSpendTimeReporter uses it to find the first such render sample after FFP start for
 * receiveFirstRender.
 */
package com.meituan.msc.renderperf;

import com.meituan.msc.common.lang.stream.internal.function.Predicate;

final class UiUpdateCountFilter implements Predicate {

    private static final UiUpdateCountFilter INSTANCE = new UiUpdateCountFilter();

    private UiUpdateCountFilter() {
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
