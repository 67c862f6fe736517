/*
 * Singleton predicate selecting render samples whose pageId is at least 10001.
 * RenderSpendTimeReporter uses it to find the last such sample in a shadow batch.
 */
package com.meituan.msc.renderperf;

import com.meituan.msc.common.lang.stream.internal.function.Predicate;

final class PageIdFilter implements Predicate {

    private static final PageIdFilter INSTANCE = new PageIdFilter();

    private PageIdFilter() {
    }

    public static Predicate getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean test(Object input) {
        // Inputs must be RenderSample objects, or the cast throws.
        final RenderSample renderSample = (RenderSample) input;
        return renderSample.pageId >= 10001;
    }
}
