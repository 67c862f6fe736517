package com.meituan.msc.jse.bridge;

/**
 * Timestamps of the named steps one bridge call passes through.
 */
public interface IBridgeTrace {

    void instant(String sectionName);

    /**
     * The steps recorded so far as a JSON object of name to epoch milliseconds.
     */
    String getAllTimeStampsJsonString();
}
