package com.sankuai.meituan.abtestv2;

/**
 * Answers the strategy (group) the user is in for an experiment key, or null.
 */
public interface ABTestProvider {
    String getStrategy(String testKey);
}
