/*
 * A named configuration that can be switched on or off and maps metrics chains to their event
 * payloads.
 */
package com.meituan.metrics;

import java.util.HashMap;

public interface RuntimeConfig {

    ConfigHolder getConfig();

    boolean isEnabled();

    HashMap<MetricsChain, EventPayload> getPipelines();

    String getName();

    void setEnabled(boolean enabled);

}
