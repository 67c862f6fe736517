/*
 * A base payload whose isDirect() is always false, leaving the other EventPayload methods to
 * subclasses.
 */
package com.meituan.miscmonitor.fallback;

import com.meituan.metrics.EventPayload;

public abstract class DefaultConfig implements EventPayload {
    @Override
    public boolean isDirect() {
        return false;
    }
}
