package com.meituan.metrics;

import java.util.HashMap;

public interface ConfigHolder2 {

    ConfigHolder getConfig();

    boolean isEnabled();

    /**
     * Keyed by MetricsChain, so lookups depend on its equals and hashCode.
     */
    HashMap<MetricsChain, EventPayload> getPipelines();

    String getName();

    void setEnabled(boolean enabled);

}
