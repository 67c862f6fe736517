/*
 * Forwards status queries to a wrapped provider; when there is no provider it reports disabled.
 */
package com.meituan.metrics;

import android.util.Pair;

public class DelegatingStatusProvider implements StatusProvider {

    private StatusProvider delegate;

    public DelegatingStatusProvider(StatusProvider delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isEnabled() {
        if (delegate != null) {
            return delegate.isEnabled();
        }
        return false;
    }

    @Override
    public Pair<Boolean, String> getStatus() {
        if (delegate != null) {
            return delegate.getStatus();
        }
        // With no delegate the status is false with an empty message.
        return new Pair<>(false, "");
    }

}
