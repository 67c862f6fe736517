/*
 * A chain of event payloads built through repeated addParam calls, which can report whether it is
 * valid.
 */
package com.meituan.metrics;

public interface MetricsChain {

    MetricsChain addParam(EventPayload candidate);

    boolean isValid();
}
