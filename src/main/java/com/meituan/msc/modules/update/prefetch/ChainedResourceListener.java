/*
 * Wraps a resource callback so that, once setReportConfig enables reporting, each loaded resource
 * and each core event first reaches a subclass hook along with the configured interval. Each is
 * then forwarded to the delegate if one was given.
 */
package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.callback.ResourceCallback;
import com.meituan.android.mercury.msc.adaptor.core.CoreEvent;
import com.meituan.met.mercury.load.core.DDResource;

public abstract class ChainedResourceListener implements ResourceCallback {
    private final ResourceCallback delegate;
    private long reportIntervalMs;
    private boolean reportEnabled;

    ChainedResourceListener(ResourceCallback delegate) {
        this.delegate = delegate;
    }

    public void setReportConfig(boolean reportEnabled, long reportIntervalMs) {
        this.reportEnabled = reportEnabled;
        this.reportIntervalMs = reportIntervalMs;
    }

    @Override
    public void onLoaded(@Nullable DDResource resource) {
        // The hook runs before the delegate, so a subclass sees the resource even when the
        // delegate is null. reportEnabled stays false until setReportConfig is called, so by
        // default nothing reaches the hooks.
        if (reportEnabled) {
            onResourceReady(resource, reportIntervalMs);
        }
        if (delegate != null) {
            delegate.onLoaded(resource);
        }
    }

    protected void onResourceReady(@Nullable DDResource resource, long intervalMs) {
    }


    @Override
    public void onEvent(CoreEvent event) {
        if (reportEnabled) {
            onCoreEvent(event, reportIntervalMs);
        }
        if (delegate != null) {
            delegate.onEvent(event);
        }
    }

    protected void onCoreEvent(CoreEvent event, long intervalMs) {
    }

}
