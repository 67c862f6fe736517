package com.meituan.msi.provider;

/**
 * How often a container may call an API: the level (calls allowed per period, 0 to 10000) for an
 * API of a mini-program; a value outside that range leaves the decision to the next strategy.
 */
public interface ThrottleStrategy {

    int getLevel(String appId, String method);
}
