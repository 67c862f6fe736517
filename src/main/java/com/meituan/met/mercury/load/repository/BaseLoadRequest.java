package com.meituan.met.mercury.load.repository;

import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.bean.ResourceNameVersion;
import com.meituan.met.mercury.load.core.DDLoadParams;
import com.meituan.met.mercury.load.core.DDLoadStrategy;
import com.meituan.met.mercury.load.core.EventListener;
import com.meituan.met.mercury.load.core.StatsReporter;

import java.util.List;

/**
 * One request of a load: its id, the business that made it (set by the loader that runs it), where
 * it may take resources from, its options, reporter and event listener, and the resources it asks
 * for.
 */
public abstract class BaseLoadRequest {
    private final String requestId;
    private final DDLoadStrategy strategy;
    private final DDLoadParams params;
    private final StatsReporter reporter;
    private final EventListener eventListener;
    private String business;

    protected BaseLoadRequest(String requestId) {
        this(requestId, DDLoadStrategy.LOCAL_DOWNLOAD, null, null, null);
    }

    protected BaseLoadRequest(String requestId, DDLoadStrategy strategy, DDLoadParams params, StatsReporter reporter,
            EventListener listener) {
        this.requestId = requestId;
        this.strategy = strategy == null ? DDLoadStrategy.LOCAL_DOWNLOAD : strategy;
        this.params = params;
        this.reporter = reporter;
        this.eventListener = listener;
    }

    public String getRequestId() {
        return requestId;
    }

    public DDLoadStrategy getStrategy() {
        return strategy;
    }

    public DDLoadParams getParams() {
        return params;
    }

    public StatsReporter getReporter() {
        return reporter;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    /** The name and version of each resource the request asks for (an empty version: any). */
    @NonNull
    public abstract List<ResourceNameVersion> getRequestedResourceNameVersion();
}
