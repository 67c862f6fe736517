package com.meituan.msc.modules.service;

import com.meituan.msc.jse.bridge.queue.ReactQueueConfigurationSpec;

/**
 * How a JS engine of a mini-program is set up (its threads) and the events it reports: its status
 * changes and the start and end of its initialisation, under the names the subclass gives.
 */
public abstract class BaseEngineConfig {

    private volatile EngineState engineStatus = EngineState.Unknown;

    protected abstract ReactQueueConfigurationSpec getQueueConfigurationSpec();

    protected abstract String getEventPrefix();

    protected abstract String getStatusChangedEvent();

    protected abstract String getInitBeginEvent();

    protected abstract String getInitEndEvent();

    public ReactQueueConfigurationSpec getQueueSpec() {
        return getQueueConfigurationSpec();
    }

    public String getStatusChangedEventName() {
        return getEventPrefix() + getStatusChangedEvent();
    }

    public String getInitBeginEventName() {
        return getEventPrefix() + getInitBeginEvent();
    }

    public String getInitEndEventName() {
        return getEventPrefix() + getInitEndEvent();
    }

    public EngineState getEngineStatus() {
        return engineStatus;
    }

    /**
     * Returns whether the status changed.
     */
    public boolean setEngineStatus(EngineState engineStatus) {
        if (this.engineStatus == engineStatus) {
            return false;
        }
        this.engineStatus = engineStatus;
        return true;
    }
}
