/*
 * Base RuntimeConfig keeping a settable enabled flag; getConfig and getPipelines return null
 * unless overridden, and getName returns a field this class never assigns.
 */
package com.meituan.metrics;

import java.util.HashMap;

public abstract class BaseConfig implements RuntimeConfig {
    private boolean enabled;
    private String name;

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ConfigHolder getConfig() {
        return null;
    }

    @Override
    public HashMap<MetricsChain, EventPayload> getPipelines() {
        return null;
    }
}
