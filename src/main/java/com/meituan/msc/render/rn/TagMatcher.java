/*
 * An event predicate bound to one tag; each match call casts its argument to TraceEvent and leaves
 * the decision to NativeRenderer.matchesPutTag.
 */
package com.meituan.msc.render.rn;

import com.meituan.msc.util.perf.TraceEvent;
import com.meituan.msc.util.perf.filter.EventPredicate;

/**
 * 按 tag 匹配 trace 事件，判断交给 NativeRenderer。
 */
final class TagMatcher implements EventPredicate {

    private final String tag;

    private TagMatcher(String tag) {
        this.tag = tag;
    }

    public static EventPredicate create(String tag) {
        return new TagMatcher(tag);
    }

    @Override
    public boolean matches(Object o) {
        // An argument that is not a TraceEvent throws ClassCastException.
        return NativeRenderer.matchesPutTag(tag, (TraceEvent) o);
    }
}
